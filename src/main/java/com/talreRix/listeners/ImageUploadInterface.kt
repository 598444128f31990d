/*
 * Reports an upload's outcome: success, or failure with a cause that may be null.
 */
package com.talreRix.listeners

interface ImageUploadInterface {
    fun sucessfullupload()

    fun failureUpload(throwable: Throwable?)
}
