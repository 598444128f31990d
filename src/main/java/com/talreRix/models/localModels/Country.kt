/*
 * Holds one country's name and code plus a selection flag, all empty or false by default.
 */
package com.talreRix.models.localModels

class Country {
    var name = ""
    var countryCode = ""
    var isSelected: Boolean = false
}
