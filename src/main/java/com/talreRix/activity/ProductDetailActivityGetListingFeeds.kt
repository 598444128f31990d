/*
 * Receives one page of listing feeds for ProductDetailActivity and appends it to postFeedListing.
 * When feedlimit is 1, the first page, the list is cleared first so a reload replaces the entries
 * instead of duplicating them.
 */
package com.talreRix.activity

import android.app.Activity

import com.talreRix.Utility.Utils
import com.talreRix.models.BaseModel
import com.talreRix.models.FeedData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.ResponseResolver

internal class ProductDetailActivityGetListingFeeds(private val productDetail: ProductDetailActivity, private val isPagination: Boolean, activity: Activity, showLoader: Boolean, showError: Boolean) : ResponseResolver<BaseModel>(activity, showLoader, showError) {
    override fun success(baseModel: BaseModel) {
        val datas= baseModel.toResponseModel<Array<FeedData>>(Array<FeedData>::class.java!!)
        if (productDetail.feedlimit==1){
            productDetail.postFeedListing.clear()
        }
        // isLoading gates the scroll listener: an empty page during pagination sets it false, so
        // no more pages are requested, and any other reply turns loading back on.
        productDetail.isLoading = if (isPagination&&datas.isEmpty()) false else true
        // Records the size before appending, e.g. 20 items held plus 10 new leaves it at 20.
        productDetail.lastItemCount = productDetail.postFeedListing.size
        productDetail.postFeedListing.addAll(datas)
    }

    override fun failure(error: APIError) {
        Utils.snackBar(productDetail, error.message, 0);
    }
}
