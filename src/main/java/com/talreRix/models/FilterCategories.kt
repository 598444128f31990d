/*
 * Holds one filter option's name, integer type and selected flag.
 */
package com.talreRix.models

class FilterCategories(
    var filterName : String ? = null,

    var filterType : Int = 0,

    var isSelected : Boolean = false
)
