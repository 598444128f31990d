package com.talreRix.CustomView.ratingBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of five stars; tapping a star sets the score to its number (1 to 5), tapping the chosen
 * star again clears it. The score is the chosen rating, 0 while none is chosen.
 */
public class CustomRatingBar extends LinearLayout {

    private int filledRes;
    private int emptyRes;
    /**
     * Star i+1 fills while i < score, so a fractional score such as 2.5 fills three stars.
     */
    private float score;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= 5; i++) {
            final int star = i;
            ImageView starView = new ImageView(context);
            // Tapping the star that matches the score clears it to 0. Tapping any other star sets
            // the score to that star's number.
            starView.setOnClickListener(v -> setScore(score == star ? 0 : star));
            addView(starView);
        }
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
        showStars();
    }

    /**
     * Both ids are 0 until this is called, so the stars show no image before it.
     */
    public void setStarResource(int filled, int empty) {
        filledRes = filled;
        emptyRes = empty;
        showStars();
    }

    private void showStars() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < score ? filledRes : emptyRes);
        }
    }
}
