/*
 * Callbacks for a product list: an item selection, plus a chat tap by position.
 */
package com.talreRix.listeners

interface OnProductItemListeners {
    fun onListItemSelected(item: String, arrayListCategory: ArrayList<Any>?, postion: Int)
    fun onChatClick(postion: Int)
}
