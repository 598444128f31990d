/*
 * Applies the result of a favorite request to ProductDetailActivity once the server answers. A
 * favorite of 1 shows the selected bookmark icon and marks productDescription as favorite, and 0
 * shows the plain icon and clears the mark. A failure shows a snackbar and logs the error.
 */
package com.talreRix.activity

import android.app.Activity

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.ResponseResolver

class ProductDetailActivityMarkFavApi(private val productDetail: ProductDetailActivity, private val favorite: Int?, activity: Activity, showLoader: Boolean, showError: Boolean) : ResponseResolver<BaseModel>(activity, showLoader, showError) {
    override fun success(baseModel: BaseModel) {
        // Icon and flag change only after a successful reply; a null favorite or any value other
        // than 0 or 1 leaves both unchanged.
        if (favorite != null&&favorite==1) {
            productDetail.findViewById<AppCompatImageView>(R.id.ivBookmark).setImageDrawable(ContextCompat.getDrawable(productDetail, R.drawable.ic_bookmark_btn_selected))
            productDetail.productDescription.isFavorite= true
        }
        else if (favorite != null&&favorite==0) {
            productDetail.findViewById<AppCompatImageView>(R.id.ivBookmark).setImageDrawable(ContextCompat.getDrawable(productDetail, R.drawable.ic_bookmark_btn))
            productDetail.productDescription.isFavorite= false
        }
    }

    override fun failure(error: APIError) {
        Utils.snackBar(productDetail, error.message, 0);
        // Logs the full error under the datespromo tag, in addition to the snackbar message the
        // user sees.
        Log.e("datespromo", error.toString())
    }
}
