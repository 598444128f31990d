/*
 * A timer tick that switches to the UI thread to run ProductDetailActivityTimerRunnable, since the
 * ViewPager must be changed there.
 */
package com.talreRix.activity

import java.util.TimerTask

internal class ProductDetailActivityTimerTask(val productDetail: ProductDetailActivity)  : TimerTask() {
    override fun run() {
        productDetail.runOnUiThread(ProductDetailActivityTimerRunnable(this))
    }
}
