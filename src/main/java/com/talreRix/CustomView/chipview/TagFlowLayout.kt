/*
 * Setting adapter replaces every child with one tag view per item. Selection lives only in each
 * view's isSelected, which selectedCount counts on every tap.
 */
package com.talreRix.CustomView.chipview

import android.content.Context
import android.util.AttributeSet

/**
 * FlowLayout filled from a TagAdapter. Tapping a tag selects or unselects it; at most
 * maxSelectCount tags are selected at once.
 */
class TagFlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlowLayout(context, attrs) {

    /**
     * Any negative value means no limit.
     */
    private var maxSelectCount = -1

    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            removeAllViews()
            if (value == null) return
            for (i in 0 until value.getCount()) {
                @Suppress("UNCHECKED_CAST")
                val tag = (value as TagAdapter<Any?>).getView(this, i, value.getItem(i))
                tag.setOnClickListener {
                    // Unselecting is always allowed; with a limit of 2 and two tags selected,
                    // tapping a third does nothing.
                    if (it.isSelected || maxSelectCount < 0 || selectedCount() < maxSelectCount) {
                        it.isSelected = !it.isSelected
                    }
                }
                addView(tag)
            }
        }

    fun setMaxSelectCount(count: Int) {
        maxSelectCount = count
    }

    private fun selectedCount(): Int = (0 until childCount).count { getChildAt(it).isSelected }
}
