package com.talreRix.CustomView.chipview

import android.view.View

/**
 * Supplies one view per item to a TagFlowLayout; a null list shows no tags.
 */
abstract class TagAdapter<T>(private val data: List<T>?) {

    fun getCount(): Int = data?.size ?: 0

    /**
     * With a list set, a position outside 0 until getCount() throws IndexOutOfBoundsException.
     */
    fun getItem(position: Int): T? = data?.get(position)

    abstract fun getView(parent: FlowLayout?, position: Int, t: T?): View
}
