/*
 * Turns OnHippoLogin callbacks into work posted to ProductDetailActivity's UI thread through
 * runOnUiThread. A login leads to checkout only when goToChat was set, and an error always shows a
 * snackbar.
 */
package com.talreRix.activity

import com.talreRix.listeners.OnHippoLogin

internal class ProductDetailActivityHippoListener(val productDetail: ProductDetailActivity, private val goToChat: Boolean) : OnHippoLogin {
    override fun onLoginListener() {
        if (goToChat) {
            productDetail.runOnUiThread(ProductDetailActivityHippoLoginRunnable(this))
        }
    }

    override fun onErrorListener() {
        productDetail.runOnUiThread(ProductDetailActivityHippoErrorRunnable(this))
    }
}
