/*
 * Shows a bottom sheet where the user rates a course and writes a review, sends it to the server,
 * and passes the server's updated comment list back through a callback. onViewCreated reads the
 * course id and any existing review from the arguments, then fills in the form. The submit button
 * runs postCommentApi, which checks the form and queues the request. A successful response calls
 * callBack and closes the sheet, so setAddReviewCallBack must be called before any request can
 * succeed.
 */
package com.talreRix.fragments.mycourses

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talreRix.CustomView.ratingBar.CustomRatingBar
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.models.BaseModel
import com.talreRix.models.product.Comment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class CoursesReviewFragment : BottomSheetDialogFragment() {
    /**
     * Stays 0 when the product_id argument is missing, and is sent as course_id.
     */
    var coursesId: Int = 0
    /**
     * When this is non-null, postCommentApi edits this review instead of creating a new one.
     */
    var editCommentData: Comment? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_courses_review, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogThemeLargeHight
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! throws if the fragment was created without a Bundle.
        coursesId = arguments!!.getInt("product_id", 0)


        requireView().findViewById<Button>(R.id.btnCheckout).setOnClickListener {
            postCommentApi()
        }
        requireView().findViewById<ImageView>(R.id.cancelIV).setOnClickListener {
            Utils.hideSoftKeyboard(activity!!)
            dismiss()
        }
        requireView().findViewById<CustomRatingBar>(R.id.ratingBar).setStarResource(R.drawable.star, R.drawable.empty_star)
        // The form starts at 5 stars, so the zero-rating check only fails if the user clears every
        // star.
        requireView().findViewById<CustomRatingBar>(R.id.ratingBar).score = 5f
        requireView().findViewById<AppCompatEditText>(R.id.commentEt).requestFocus()
        Utils.showSoftKeyboard(activity!!, requireView().findViewById(R.id.commentEt))

        // In edit mode, prefill the form with the existing review
        if (arguments!!.getBoolean("edit_task")) {
            // category_data must hold a serialized Comment, or the cast throws; a null content
            // also throws on the line below.
            editCommentData = arguments!!.getSerializable("category_data") as Comment
            requireView().findViewById<CustomRatingBar>(R.id.ratingBar).score = editCommentData!!.starCount.toFloat()
            requireView().findViewById<AppCompatEditText>(R.id.commentEt).setText(editCommentData!!.content!!)
        }

        val config = Dependencies.getConfig(activity!!)
        requireView().findViewById<TextView>(R.id.coursesCompltedTV).text = "${config.courseLable} ${getString(R.string._complted)}"
        requireView().findViewById<TextView>(R.id.rateToCourseTV).text = "${getString(R.string.rate_the_)} ${config.courseLable}"
    }


    private fun postCommentApi() {
        Utils.hideKeyboard(activity!!, requireView().findViewById<AppCompatEditText>(R.id.commentEt))

        // Rating is checked before text, so when both are missing the user only sees the rating
        // message.
        if (requireView().findViewById<CustomRatingBar>(R.id.ratingBar).score == 0f) {
            Toast.makeText(activity, getString(R.string.please_enter_ratingg), Toast.LENGTH_SHORT).show()
        } else if (requireView().findViewById<AppCompatEditText>(R.id.commentEt).text!!.isEmpty()) {
            Toast.makeText(activity, getString(R.string.please_eneter_comment), Toast.LENGTH_SHORT).show()
        } else {
            var rating = requireView().findViewById<CustomRatingBar>(R.id.ratingBar).score
            // toInt drops the fraction, so a score of 3.5 is sent as 3.
            val rateScore = rating.toInt()

            val mParam = CommonParams.Builder()
                    .add("content", requireView().findViewById<AppCompatEditText>(R.id.commentEt).text!!.toString())
                    .add("star_count", rateScore)
                    .add("session_token", Dependencies.getSessionToken(activity!!))
                    .add("course_id", coursesId)
                    .build()


            // Editing an existing review rather than posting a new one
            if (editCommentData != null) {
                // comment_id is added to the map after build(); the same endpoint handles both new
                // reviews and edits.
                mParam.map["comment_id"] = editCommentData!!.id!!.toString()
            }

            RestClient.getApiInterface(activity!!).coursesReview(mParam.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                override fun success(baseModel: BaseModel?) {
                    // The response can arrive after the view is destroyed; without this check,
                    // requireView would throw.
                    if (view == null) return
                    Utils.snackBar(activity, getString(R.string.review_posted), requireView().findViewById(R.id.ratingBar), 1)
                    requireView().findViewById<AppCompatEditText>(R.id.commentEt).setText("")
                    val listCom = ArrayList<Comment>()
                    // The response body is read as an array of Comment, which is copied into an
                    // ArrayList because the callback expects one.
                    val commentsModels = baseModel!!.toResponseModel(Array<Comment>::class.java)
                    listCom.addAll(commentsModels)
                    // This throws UninitializedPropertyAccessException if setAddReviewCallBack was
                    // never called.
                    callBack.addNewReview(baseModel.reviewCount, listCom, baseModel.listAvgRating)
                    dismiss()
                }

                override fun failure(error: APIError?) {
                    if (view == null) return
                    // error!! assumes the resolver always passes a non-null error to failure.
                    Utils.snackBar(activity, error!!.message, requireView().findViewById(R.id.ratingBar), 0)
                }
            })
        }
    }

    /**
     * Receives the new review count, the comment list, and the average rating after a post
     * succeeds.
     */
    interface addViewCallBack {
        fun addNewReview(reviewCount: Int, commentList: ArrayList<Comment>, avgRating: Double)
    }

    /**
     * lateinit, so it has no value until setAddReviewCallBack assigns one, and is read only in the
     * success handler.
     */
    lateinit var callBack: addViewCallBack

    fun setAddReviewCallBack(addCallBack: addViewCallBack) {
        callBack = addCallBack
    }
}
