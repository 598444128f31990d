/*
 * No-argument callback raised when a custom field drop-down selection happens.
 */
package com.talreRix.listeners

interface OnCustomFieldDropDownSelected {
    fun onCustomFieldSelected()

}
