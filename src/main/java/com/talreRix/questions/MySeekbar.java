/*
 * Customizes a single-thumb Crystal seek bar: each attribute getter returns a fixed value instead
 * of reading the TypedArray, giving a 1 to 30 range starting at 4, set thumb colors and drawable,
 * and a taller bar.
 */
package com.talreRix.questions;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.talreRix.R;

public class MySeekbar extends com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar {

    public MySeekbar(Context context) {
        super(context);
    }

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public float getBarHeight() {
        // Adds 23 to the parent's computed height, so a parent height of 10 becomes 33.
        return super.getBarHeight()+23;
    }

    @Override
    protected int getLeftThumbColor(TypedArray a) {

        // Fixed color; any thumb color in the attribute array is ignored.
        return Color.parseColor("#058EB7");
    }

    @Override
    protected int getLeftThumbColorPressed(TypedArray a) {
        return Color.parseColor("#046887");
    }


    @Override
    protected Drawable getLeftDrawable(TypedArray a) {
        return ContextCompat.getDrawable(getContext(), R.drawable.slider);
    }

    @Override
    public float getMinValue() {
        return super.getMinValue();
    }

    @Override
    protected float getMaxValue(TypedArray a) {
        return 30;
    }

    @Override
    protected float getMinStartValue(TypedArray a) {
        // Sits inside the 1 to 30 range set by the min and max getters.
        return 4;
    }

    @Override
    protected float getMinValue(TypedArray a) {
        return 1;
    }
}
