/*
 * Shows the localized something_went_wrong text as a snackbar on the listener's
 * ProductDetailActivity, once ProductDetailActivityHippoListener.onErrorListener posts it to the
 * UI thread.
 */
package com.talreRix.activity

import com.talreRix.R
import com.talreRix.Utility.Utils

internal class ProductDetailActivityHippoErrorRunnable(private val listener: ProductDetailActivityHippoListener) : Runnable {
    override fun run() {
        Utils.snackBar(listener.productDetail, "" + listener.productDetail.getString(R.string.something_went_wrong), 0);
    }
}
