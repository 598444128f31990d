/*
 * Runs on the UI thread after a login callback and sends ProductDetailActivity on to goToCheckOut.
 */
package com.talreRix.activity

internal class ProductDetailActivityHippoLoginRunnable(private val listener: ProductDetailActivityHippoListener) : Runnable {
    override fun run() {
        listener.productDetail.goToCheckOut()
    }
}
