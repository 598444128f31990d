/*
 * Callback receiving an ImageListItem list when an image is deleted.
 */
package com.talreRix.listeners

import com.talreRix.models.ImageListItem

interface OnImageDeletedListener {
    fun onImageDeleted(listOfImages: ArrayList<ImageListItem>)
}
