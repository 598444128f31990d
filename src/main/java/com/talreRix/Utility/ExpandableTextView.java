package com.talreRix.Utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that starts collapsed to TRIM_LINES lines and can be expanded to its full text.
 * Nothing is ellipsized, so getLineCount() still counts every line of the text, which is how
 * callers decide whether to offer "view more".
 */
public class ExpandableTextView extends AppCompatTextView {

    public static final int TRIM_LINES = 2;

    /**
     * Follows only expand and collapse. Calling setMaxLines directly leaves it unchanged.
     */
    private boolean expanded = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(TRIM_LINES);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        // Integer.MAX_VALUE lifts the line limit, so the whole text shows.
        setMaxLines(Integer.MAX_VALUE);
    }

    public void collapse() {
        expanded = false;
        setMaxLines(TRIM_LINES);
    }
}
