/*
 * Callback receiving a list of File models and the selected index.
 */
package com.talreRix.listeners

import com.talreRix.models.localModels.File

interface OnFileItemSelectedListeners {
    fun onFileItemSelected(listOfFiles:ArrayList<File>,position:Int)
}
