package com.talreRix.fragments.mycourses.courses

import android.app.Activity
import android.os.Handler
import com.talreRix.Utility.Utils
import com.talreRix.models.BaseModel
import com.talreRix.models.product.Comment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.ResponseResolver

/**
 * Loads all comments and then opens the view-all screen with them.
 */
internal class CoursesDetailFragmentViewAllComments1(
    private val fragment: CoursesDetailFragment,
    activity: Activity?,
    shouldShowLoader: Boolean?,
    shouldCancellable: Boolean?
) : ResponseResolver<BaseModel?>(activity, shouldShowLoader, shouldCancellable) {

    override fun failure(error: APIError?) {
        Utils.snackBar(fragment.baseActivity!!, error!!.message, 0)
    }

    override fun success(baseModel: BaseModel?) {
        baseModel!!.toResponseModel(
            Array<Comment>::class.java
        ).also {

            // The cached comment list is replaced, not merged, so the detail keeps exactly the
            // server's latest list.
            fragment.coursesDetail?.coursesDetail!!.commentsList!!.clear()
            fragment.coursesDetail?.coursesDetail!!.commentsList!!.addAll(it)

            // The screen opens after a 300 ms delay and reads the list again at that time, not the
            // array parsed here.
            Handler().postDelayed({
                fragment.openViewAllFragment(
                    fragment.coursesDetail?.coursesDetail!!.commentsList!!,
                    baseModel.listAvgRating
                )
            },300)



        }
    }
}
