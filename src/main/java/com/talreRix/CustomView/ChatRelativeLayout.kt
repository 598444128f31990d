/*
 * Resolves two children from ids in its styleable attributes, then, after the normal measure pass,
 * sizes itself from the width of the text's last line so the second view sits beside the text or
 * drops below it. onMeasure saves the child's margin-inclusive size in fields that onLayout uses
 * to pin the child to the bottom-right, so layout relies on a preceding measure. Until both views
 * are found, it behaves as a plain RelativeLayout.
 */
package com.talreRix.CustomView

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.talreRix.R

/**
 * Custom Relative Layout that shows the child view (time) on the same line as the msg
 * if there is space, or on the next line below the complete msg
 * */
class ChatRelativeLayout : RelativeLayout {

    private var typedArray : TypedArray? = null
    private var parentTextView : AppCompatTextView? = null
    private var childView : View?  = null
    /**
     * Child size including margins; set by onMeasure, read by onLayout, and 0 until a measure pass
     * finds both views.
     */
    private var childWidth = 0
    private var childHeight = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs : AttributeSet) : super(context, attrs){
        // Only this constructor reads attributes; otherwise typedArray is null, the !! in
        // onAttachedToWindow throws and is printed, and both views stay null.
        this.typedArray  = context.obtainStyledAttributes(attrs, R.styleable.ChatRelativeLayout,0,0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        try {
            // Index 1 is the text view and index 0 the side view; a missing id gives -1, for which
            // findViewById returns null.
            parentTextView = findViewById(typedArray!!.getResourceId(1, -1))
            childView = findViewById(typedArray!!.getResourceId(0, -1))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measuring first supplies the text view's measured size, line count and layout, which
        // every step below reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (parentTextView != null && childView != null && availableWidth > 0) {
            // Available max width
            availableWidth = availableWidth - paddingStart - paddingRight
            val parentTextViewParams = parentTextView!!.layoutParams as RelativeLayout.LayoutParams
            var minimumWidth =
                parentTextView!!.measuredWidth + parentTextViewParams.leftMargin + parentTextViewParams.rightMargin
            var minimumHeight =
                parentTextView!!.measuredHeight + parentTextViewParams.topMargin + parentTextViewParams.bottomMargin
            val childViewParams = childView!!.layoutParams as RelativeLayout.LayoutParams
            childWidth = childView!!.measuredWidth + childViewParams.leftMargin + childViewParams.rightMargin
            childHeight = childView!!.measuredHeight + childViewParams.topMargin + childViewParams.bottomMargin
            val finalW: Int
            val finalH: Int
            val lineCount = parentTextView!!.lineCount
            // Width of the last line of the msg
            val f = if (lineCount > 0) parentTextView!!.layout.getLineWidth(lineCount - 1) else 0.0f
            val horizontalPadding = paddingStart + paddingRight
            val verticalPadding = paddingTop + paddingBottom
            // If msg is in 2 or more lines
            if (lineCount > 1 &&
                f + childWidth < parentTextView!!.measuredWidth
            ) {// if childView fits beside the last line of msg within the msg width
                finalW = minimumWidth
                finalH = minimumHeight
                setMeasuredDimension(finalW + horizontalPadding, finalH + verticalPadding)
            } else {
                if (lineCount == 1 && minimumWidth + childWidth >= availableWidth) { // if msg in one liner and there is no space to accommodate childView
                    finalW = parentTextView!!.measuredWidth
                    // A single line that would overflow with the child beside it keeps the text's
                    // own width and stacks the child's height below.
                    finalH = minimumHeight + childHeight
                    setMeasuredDimension(finalW + horizontalPadding, finalH + verticalPadding)
                } else {
                    // if msg is multi line
                    if (lineCount > 1) {
                        if (f + childWidth < availableWidth) {
                            finalW = minOf(minimumWidth + childWidth, availableWidth)
                            finalH = minimumHeight
                        } else {
                            finalW = minimumWidth
                            finalH = minimumHeight + childHeight
                        }
                    } else {
                        // A single line with room, or zero lines, puts the text and child side by
                        // side.
                        finalW = minimumWidth + childWidth
                        finalH = minimumHeight
                    }
                    setMeasuredDimension(finalW + horizontalPadding, finalH + verticalPadding)
                }
            }
            // Re-measures with EXACTLY specs of the chosen size so RelativeLayout lays out its
            // children within it and keeps that size.
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(finalW + horizontalPadding, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(finalH + verticalPadding, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (parentTextView != null && childView != null) {
            // Replaces super's positions: the text goes at the top-left padding corner and the
            // child sits flush with the bottom-right padding corner.
            parentTextView!!.layout(
                paddingStart,
                paddingTop,
                paddingStart + parentTextView!!.width,
                paddingTop + parentTextView!!.height
            )
            childView!!.layout(
                right - left - childWidth - paddingRight,
                bottom - top - paddingBottom - childHeight,
                right - left - paddingRight,
                bottom - top - paddingBottom)
        }
    }

}
