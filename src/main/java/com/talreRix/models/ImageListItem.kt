/*
 * Holds one image entry with its URLs, file name, position, caption, flags and an action event.
 */
package com.talreRix.models

import com.talreRix.appdata.Constants

class ImageListItem {

    var imageUrl = ""

    var position : Int = 0

    var fileName = ""

    var isEditlist  : Boolean = false

    var isFirstImage  : Boolean = false

    var serverUrl  = ""

    var event :  Constants.ActionEvent? = null

    var caption = ""
}
