package com.talreRix.plugin

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Two-column grid whose vertical scrolling can be turned off, so it can sit inside a scrolling
 * parent.
 */
class CustomGridLayoutManager(context: Context) : GridLayoutManager(context, 2) {
    private var isScrollEnabled = true

    fun setScrollEnabled(flag: Boolean) {
        isScrollEnabled = flag
    }

    override fun canScrollVertically(): Boolean {
        // The flag can only take scrolling away; otherwise the superclass still decides.
        return isScrollEnabled && super.canScrollVertically()
    }
}
