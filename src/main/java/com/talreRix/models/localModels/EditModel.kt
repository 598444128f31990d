/*
 * Holds an edit option's integer type, display name and selection flag, zero, empty or false by
 * default.
 */
package com.talreRix.models.localModels

class EditModel {
    var editType = 0
    var displayName = ""
    var isSelected: Boolean = false
}
