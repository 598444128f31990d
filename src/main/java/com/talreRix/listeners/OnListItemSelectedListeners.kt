/*
 * Callback for a selected list item with its text, optional list and position.
 */
package com.talreRix.listeners

interface OnListItemSelectedListeners {
    fun onListItemSelected(item: String, arrayListCategory: ArrayList<Any>?, postion: Int)
}
