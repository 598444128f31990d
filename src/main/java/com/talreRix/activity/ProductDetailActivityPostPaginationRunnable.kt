/*
 * Advances ProductDetailActivity's feedlimit page counter and requests that page with pagination
 * on, so an empty reply stops further loading.
 */
package com.talreRix.activity

internal class ProductDetailActivityPostPaginationRunnable(private val listener: ProductDetailActivityPostPaginationListener) : Runnable {
    override fun run() {
        listener.productDetail.feedlimit++
        listener.productDetail.getListingFeeds(true)
    }
}
