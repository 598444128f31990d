/*
 * Handles the reply to a package check for ProductDetailActivity. On success it reads
 * has_valid_package from the response data, and the type given at construction picks the pair of
 * actions: a paywall dialog when the flag is false, otherwise scheduling or the session. On
 * failure the error message is shown in a snackbar.
 */
package com.talreRix.activity

import android.app.Activity

import com.talreRix.Utility.Utils
import com.talreRix.models.BaseModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.ResponseResolver

import org.json.JSONObject

class ProductDetailActivityCheckPackagesSubscriber(private val productDetail: ProductDetailActivity, private val type: Int,activity: Activity, showLoader: Boolean, showError: Boolean) : ResponseResolver<BaseModel>(activity, showLoader, showError) {
    override fun success(baseModel: BaseModel) {
        val respose= JSONObject(baseModel.data.toString())
        val validPackage = respose.getBoolean("has_valid_package")
        // Type 1 chooses between openAppoitemnetPayWallDialogs and gotoSceduleBooking, and type 2
        // between openSessionPayWallDialogs and goToSession; any other type parses the flag and
        // then does nothing.
        if (type == 1) {
            if (!validPackage) {
                productDetail.openAppoitemnetPayWallDialogs()

            } else {
                productDetail.gotoSceduleBooking()
            }
        }
        else if(type==2){
            if (!validPackage){
                productDetail.openSessionPayWallDialogs()

            }
            else{
                productDetail.goToSession()
            }

        }
    }

    override fun failure(error: APIError) {
        Utils.snackBar(productDetail, error.message, 0)
    }
}
