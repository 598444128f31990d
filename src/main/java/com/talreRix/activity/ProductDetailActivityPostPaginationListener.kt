/*
 * Drives paging of the feed tab: on each scroll change of the scroolNested view it checks whether
 * the bottom has been reached and, if so, schedules the next page load.
 */
package com.talreRix.activity

import android.os.Handler
import android.view.ViewTreeObserver

import androidx.core.widget.NestedScrollView

import com.talreRix.R

internal class ProductDetailActivityPostPaginationListener(val productDetail: ProductDetailActivity) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() {
        // Only tab position 2 pages, and isLoading also acts as a guard, so a pending request or
        // an exhausted feed triggers nothing.
        if (productDetail.selectedTabPosition == 2 && productDetail.isLoading) {
            // Load the next page once the last child is scrolled to this distance from the bottom
            if (productDetail.findViewById<NestedScrollView>(R.id.scroolNested).getChildAt(productDetail.findViewById<NestedScrollView>(R.id.scroolNested).getChildCount() - 1).getBottom() - (productDetail.findViewById<NestedScrollView>(R.id.scroolNested).getHeight() + productDetail.findViewById<NestedScrollView>(R.id.scroolNested).getScrollY()) <= 10) {

                // Cleared before posting so that scroll events during the 500 ms delay cannot
                // schedule duplicate loads; the feed response handler sets it again.
                productDetail.isLoading = false
                Handler().postDelayed(ProductDetailActivityPostPaginationRunnable(this), 500)
            }
        }
    }
}
