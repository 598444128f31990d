// Stand-in for com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar: a seek bar with two thumbs choosing a range.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends CrystalSeekbar {
    private float selectedMax;
    private OnRangeSeekbarChangeListener rangeChangeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedMax = maxValue;
    }

    /** A new lower bound also moves the left thumb to it. */
    @Override
    public void setMinValue(float minValue) {
        super.setMinValue(minValue);
        selectedMin = minValue;
        selectedMax = Math.max(selectedMin, clamp(selectedMax));
    }

    /** A new upper bound also moves the right thumb to it. */
    @Override
    public void setMaxValue(float maxValue) {
        super.setMaxValue(maxValue);
        selectedMax = maxValue;
        selectedMin = Math.min(selectedMin, selectedMax);
    }

    public void setMinStartValue(float value) {
        selectedMin = Math.min(clamp(value), selectedMax);
        invalidate();
    }

    public void setMaxStartValue(float value) {
        selectedMax = Math.max(clamp(value), selectedMin);
        invalidate();
    }

    public Number getSelectedMinValue() {
        return Math.round((double) selectedMin);
    }

    public Number getSelectedMaxValue() {
        return Math.round((double) selectedMax);
    }

    /** The listener hears the current range at once, then each change. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        rangeChangeListener = listener;
        notifyChange();
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    @Override
    protected void notifyChange() {
        if (rangeChangeListener != null) rangeChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
    }

    @Override
    protected void notifyFinal() {
        if (finalValueListener != null) finalValueListener.finalValue(getSelectedMinValue(), getSelectedMaxValue());
    }

    @Override
    protected float highlightStart() {
        return selectedMin;
    }

    @Override
    protected float highlightEnd() {
        return selectedMax;
    }

    @Override
    protected int thumbAt(float value) {
        return Math.abs(value - selectedMin) <= Math.abs(value - selectedMax) && value <= selectedMax ? 0 : 1;
    }

    @Override
    protected void moveThumb(int thumb, float value) {
        if (thumb == 0) selectedMin = Math.min(value, selectedMax);
        else selectedMax = Math.max(value, selectedMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawThumb(canvas, selectedMax, pressedThumb == 1);
    }
}
