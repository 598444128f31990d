/*
 * Holds one file type string plus a selection flag, empty or false by default.
 */
package com.talreRix.models.localModels

class File {
    var type: String = ""
    var isSelected: Boolean = false
}
