/*
 * Holds one state's name and code plus a selection flag, empty or false by default.
 */
package com.talreRix.models.localModels

class States {
    var name = ""
    var stateCode = ""
    var isSelected:Boolean=false
}
