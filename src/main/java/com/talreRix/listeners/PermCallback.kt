package com.talreRix.listeners

/**
 * Told the outcome of a permission request, with the request code it was made under.
 */
interface PermCallback {
    fun permGranted(resultCode: Int)

    /**
     * Both callbacks receive the request code, so one callback can serve several requests.
     */
    fun permDenied(resultCode: Int)
}
