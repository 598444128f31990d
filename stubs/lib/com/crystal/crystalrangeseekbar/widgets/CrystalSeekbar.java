// Stand-in for com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar: a seek bar with one thumb between a min and a max value.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;

public class CrystalSeekbar extends View {
    protected float minValue;
    protected float maxValue;
    protected float selectedMin;
    protected int pressedThumb = -1;
    private int barColor = Color.LTGRAY;
    private int barHighlightColor;
    private int leftThumbColor;
    private final int leftThumbColorPressed;
    private final Drawable leftDrawable;
    private float cornerRadius;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekbarChangeListener changeListener;

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This seek bar reads no XML attributes. obtainStyledAttributes is given an empty list,
        // and every getter below ignores its TypedArray. So min, max, start value, thumb colours
        // and thumb drawable set in a layout have no effect, and the range is 0 to 100 until
        // setMinValue or setMaxValue is called. The library reads these from its own styleable
        // attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
        try {
            minValue = getMinValue(a);
            maxValue = getMaxValue(a);
            selectedMin = getMinStartValue(a);
            leftThumbColor = getLeftThumbColor(a);
            leftThumbColorPressed = getLeftThumbColorPressed(a);
            leftDrawable = getLeftDrawable(a);
        } finally {
            a.recycle();
        }
        barHighlightColor = leftThumbColor;
        thumbRadius = leftDrawable != null && leftDrawable.getIntrinsicWidth() > 0
                ? leftDrawable.getIntrinsicWidth() / 2f : 12 * getResources().getDisplayMetrics().density;
    }

    protected float getMinValue(TypedArray a) {
        return 0;
    }

    protected float getMaxValue(TypedArray a) {
        return 100;
    }

    protected float getMinStartValue(TypedArray a) {
        return getMinValue(a);
    }

    protected int getLeftThumbColor(TypedArray a) {
        return Color.DKGRAY;
    }

    protected int getLeftThumbColorPressed(TypedArray a) {
        return Color.BLACK;
    }

    protected Drawable getLeftDrawable(TypedArray a) {
        return null;
    }

    public float getBarHeight() {
        return 4 * getResources().getDisplayMetrics().density;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
        selectedMin = clamp(selectedMin);
        invalidate();
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        selectedMin = clamp(selectedMin);
        invalidate();
    }

    public void setBarColor(int color) {
        barColor = color;
        invalidate();
    }

    public void setBarHighlightColor(int color) {
        barHighlightColor = color;
        invalidate();
    }

    public void setLeftThumbColor(int color) {
        leftThumbColor = color;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    /** The listener hears the current value at once, then each change. */
    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
        notifyChange();
    }

    protected void notifyChange() {
        if (changeListener != null) changeListener.valueChanged(Math.round((double) selectedMin));
    }

    protected void notifyFinal() {
    }

    protected float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    // The highlighted part of the bar runs from the min to the thumb here, between the thumbs in a range.
    protected float highlightStart() {
        return minValue;
    }

    protected float highlightEnd() {
        return selectedMin;
    }

    protected int thumbAt(float value) {
        return 0;
    }

    protected void moveThumb(int thumb, float value) {
        selectedMin = clamp(value);
    }

    protected float xOf(float value) {
        float range = maxValue - minValue;
        float fraction = range == 0 ? 0 : (value - minValue) / range;
        return getPaddingLeft() + thumbRadius + fraction * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float valueOf(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
        float fraction = width <= 0 ? 0 : (x - getPaddingLeft() - thumbRadius) / width;
        return clamp(minValue + fraction * (maxValue - minValue));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float half = getBarHeight() / 2;
        paint.setColor(barColor);
        canvas.drawRoundRect(new RectF(xOf(minValue), cy - half, xOf(maxValue), cy + half), cornerRadius, cornerRadius, paint);
        paint.setColor(barHighlightColor);
        canvas.drawRoundRect(new RectF(xOf(highlightStart()), cy - half, xOf(highlightEnd()), cy + half), cornerRadius, cornerRadius, paint);
        drawThumb(canvas, selectedMin, pressedThumb == 0);
    }

    protected void drawThumb(Canvas canvas, float value, boolean pressed) {
        float cx = xOf(value);
        float cy = getHeight() / 2f;
        if (leftDrawable != null) {
            leftDrawable.setBounds(Math.round(cx - thumbRadius), Math.round(cy - thumbRadius),
                    Math.round(cx + thumbRadius), Math.round(cy + thumbRadius));
            leftDrawable.draw(canvas);
        } else {
            paint.setColor(pressed ? leftThumbColorPressed : leftThumbColor);
            canvas.drawCircle(cx, cy, thumbRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = valueOf(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                pressedThumb = thumbAt(value);
                // fall through: the thumb jumps to the touched place
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb < 0) return true;
                moveThumb(pressedThumb, value);
                notifyChange();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb < 0) return true;
                pressedThumb = -1;
                notifyFinal();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }
}
