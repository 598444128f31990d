/*
 * Callback pair reporting an upload's resulting URL or an error message.
 */
package com.talreRix.listeners

interface AWSUploadListener {
    fun onUploaded(url: String)
    fun onError(error: String)
}
