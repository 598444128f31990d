/*
 * Moves the image carousel forward one page and wraps to the first page after the last;
 * ProductDetailActivityTimerTask runs it on the UI thread.
 */
package com.talreRix.activity

import androidx.viewpager.widget.ViewPager

import com.talreRix.R

internal class ProductDetailActivityTimerRunnable(private val timerTask: ProductDetailActivityTimerTask) : Runnable {



    override fun run() {
        val page = timerTask.productDetail.findViewById<ViewPager>(R.id.viewpager)
        val size = timerTask.productDetail.productDescription.listingImages!!.size
        // With 3 images, currentItem 1 moves to 2 and currentItem 2 wraps to 0; the !! on
        // listingImages throws if that list is null.
        if (size > (page.currentItem + 1)) {
            page.setCurrentItem(page.currentItem + 1)
        } else {
            page.setCurrentItem(0)
        }
    }
}
