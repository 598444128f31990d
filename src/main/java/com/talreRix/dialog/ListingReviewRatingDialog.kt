/*
 * Shows a bottom sheet where the user rates a listing from its stars and writes a comment, or
 * edits an existing comment. onViewCreated reads the fragment arguments to pick the mode, fill in
 * the title and any comment being edited, and decide whether the notify checkbox is shown. The
 * submit button runs postCommentApi, which checks the input, posts the review and, on success,
 * writes the returned review count, average rating and comments into productDescription. It then
 * passes that object to the callback and closes the sheet. setAddReviewCallBack has to be called
 * before a post succeeds, because callBack is lateinit.
 */
package com.talreRix.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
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
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class ListingReviewRatingDialog : BottomSheetDialogFragment() {

    /**
     * Assigned only through setAddReviewCallBack.
     */
    lateinit var callBack: addViewCallBack
    /**
     * Read from the "product_detail" argument only when coursesComment is false. Otherwise it
     * stays null.
     */
    var productDescription: ProductDescription? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Set only in edit mode. When it is non-null, the request carries a comment_id.
     */
    var editCommentData: Comment? = null
    /**
     * Comes from the "commentData" argument. When true, the title, the notify checkbox and posting
     * are all skipped.
     */
    var coursesComment = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_listing_review, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the style returned by getTheme below.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads arguments with !!, so the fragment must be given a Bundle before it is shown.
        coursesComment = arguments!!.getBoolean("commentData", false)
        if (!coursesComment) {
            productDescription = arguments!!.getSerializable("product_detail") as ProductDescription
            requireView().findViewById<TextView>(R.id.titleTV).text = productDescription!!.title
        }
        requireView().findViewById<Button>(R.id.btnCheckout).setOnClickListener {
            if (!coursesComment)  postCommentApi()
        }
        requireView().findViewById<ImageView>(R.id.cancelIV).setOnClickListener {
            Utils.hideSoftKeyboard(activity!!)
            dismiss()
        }
        // The notify option is only offered to admins and to the listing's owner
        if (coursesComment) requireView().findViewById<CheckBox>(R.id.notifyCB).visibility = View.GONE else{
            // A customer counts as admin only when isAdmin() returns 1. Anyone else sees the
            // checkbox only if their personId equals the listing owner's person id.
            if ( !(Dependencies.getCustomerInfo(activity!!)!!.data!!.isAdmin() == 1)) {
                if (!Dependencies.getCustomerInfo(
                        activity!!
                    )!!.data!!.personId.equals(productDescription!!.person!!.id)
                )
                    requireView().findViewById<CheckBox>(R.id.notifyCB).visibility = View.GONE
                else
                    requireView().findViewById<CheckBox>(R.id.notifyCB).visibility = View.VISIBLE
            }
            else {
                requireView().findViewById<CheckBox>(R.id.notifyCB).visibility = View.VISIBLE
            }
        }
        requireView().findViewById<CustomRatingBar>(R.id.ratingBar).setStarResource(R.drawable.star,R.drawable.empty_star)
        // Starts at 5 stars, so a review posted without touching the bar sends a star_count of 5.
        requireView().findViewById<CustomRatingBar>(R.id.ratingBar).score = (5f)
        requireView().findViewById<AppCompatEditText>(R.id.commentEt).requestFocus()
        Utils.showSoftKeyboard(activity!!,requireView().findViewById<AppCompatEditText>(R.id.commentEt))
        // Runs after the defaults are set, so a comment being edited replaces the 5-star score and
        // the empty text with its stored values.
        if (arguments!!.getBoolean("edit_task", false)) {
            editCommentData = arguments!!.getSerializable("category_data") as Comment
            requireView().findViewById<CustomRatingBar>(R.id.ratingBar).score = (editCommentData!!.starCount)
            requireView().findViewById<AppCompatEditText>(R.id.commentEt).setText(editCommentData!!.content!!)
        }
    }
    private fun postCommentApi() {
        // A zero score is checked before the comment text. Only an empty text is rejected, so a
        // comment of just spaces passes.
        if (requireView().findViewById<CustomRatingBar>(R.id.ratingBar).score == 0F) {
            Toast.makeText(activity,getString(R.string.please_enter_ratingg),Toast.LENGTH_SHORT).show()
        }else if(requireView().findViewById<AppCompatEditText>(R.id.commentEt).text!!.isEmpty()) {
            Toast.makeText(activity,getString(R.string.please_eneter_comment),Toast.LENGTH_SHORT).show()
        }
        else {
            val followStatus: Int = if (requireView().findViewById<CheckBox>(R.id.notifyCB).isChecked) {
                1
            } else {
                0
            }
            // toInt truncates any fractional score, so 3.5 stars is sent as 3.
            val count = requireView().findViewById<CustomRatingBar>(R.id.ratingBar).score.toInt()
            Utils.hideSoftKeyboard(activity!!)
            val reviewRequest = CommonParams.Builder()
                .add("content", requireView().findViewById<AppCompatEditText>(R.id.commentEt).text.toString())
                .add("star_count", count)
                .add("author_follow_status", followStatus)
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("listing_id", productDescription!!.listingId!!)
                .build()
            // comment_id is added to the built map after build(). Its presence is what makes the
            // request an edit rather than a new review.
            if (editCommentData != null) {
                reviewRequest.map["comment_id"] = editCommentData!!.id!!.toString()
            }
            RestClient.getApiInterface(activity!!)
                .postReview(reviewRequest.map).enqueue(object :
                    ResponseResolver<BaseModel>(activity!!, true, true) {
                    override fun failure(error: APIError?) {

                        Utils.snackBar(activity,
                            error!!.message,
                            requireView().findViewById<CustomRatingBar>(R.id.ratingBar),0)
                    }
                    override fun success(baseModel: BaseModel?) {
                        Utils.snackBar(activity,
                            getString(R.string.review_posted),
                            requireView().findViewById<CustomRatingBar>(R.id.ratingBar),1)
                        // The response is treated as the source of truth for reviewCount and
                        // listAvgRating.
                        productDescription!!.reviewCount = baseModel!!.reviewCount
                        requireView().findViewById<AppCompatEditText>(R.id.commentEt).setText("")
                        requireView().findViewById<CheckBox>(R.id.notifyCB).isChecked = false
                        val comments: Array<Comment> =
                            baseModel.toResponseModel(Array<Comment>::class.java)
                        productDescription!!.listAvgRating = baseModel.listAvgRating
                        // The list is cleared and then refilled, so it holds exactly the comments
                        // the response returned rather than the old comments plus new ones.
                        productDescription!!.comments!!.clear()
                        productDescription!!.comments!!.addAll(comments)
                        if (callBack != null)
                            callBack.addNewReview(productDescription!!)
                        dismiss()
                    }
                })
        }
    }
    interface addViewCallBack {
        fun addNewReview(detail: ProductDescription)
    }
    /**
     * Supplies the style that onCreateDialog passes to BottomSheetDialog.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogThemeLargeHight
    }
    fun setAddReviewCallBack(addCallBack: addViewCallBack) {
        callBack = addCallBack
    }
}
