/*
 * Shows a bottom sheet for editing an existing comment: onViewCreated reads the comment text and
 * id from the fragment arguments and fills the edit field, and the submit button triggers
 * editCommentApi. That method sends the trimmed text, comment id and session token to
 * updatedPostComment. On a status-200 reply it parses the returned comments into updatedComment,
 * hands them with the review count to callBack and dismisses the sheet. callBack is lateinit, so
 * setAddReviewCallBack has to run before a successful response arrives.
 */
package com.talreRix.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.models.BaseModel
import com.talreRix.models.product.Comment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.dialog_edit_comment.*

class EditCommentDialog() : BottomSheetDialogFragment() {

    // Assigned only through setAddReviewCallBack and read only in the success handler of
    // editCommentApi.
    lateinit var callBack: addViewCallBack
    var baseActivity: BaseActivity? = null
    var comment: String? = null
    var commentId: Int? = null
    // Collects the comments parsed from a successful update response and is passed whole to
    // callBack.
    var updatedComment: ArrayList<Comment> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_edit_comment, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be a BaseActivity; it supplies the toasts, keyboard hiding and
        // the session token used below.
        baseActivity = activity as BaseActivity
        // The caller must supply arguments with "description" and "comment_id"; getInt yields 0
        // when the id key is absent.
        comment = arguments!!.getString("description")
        commentId = arguments!!.getInt("comment_id")

        commentEt.setText(comment)

        btnSubmit.setOnClickListener {
            editCommentApi()

        }

        cancelIV.setOnClickListener {
            Utils.hideSoftKeyboard(baseActivity!!)
            dismiss()
        }
        commentEt.requestFocus()
    }

    /**
     * call api to update the comment
     */
    private fun editCommentApi() {
        // Only empty text is rejected here; text of only spaces passes, for example "  " with
        // length 2, and is sent as an empty string after trim.
        if (commentEt.text == null || commentEt.text?.length == 0) {
            baseActivity!!.showToast(getString(R.string.comment_field_required))
        } else {
            val params = CommonParams.Builder()
                .add("comment_id", commentId!!)
                .add("content", commentEt.text.toString().trim())
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .build()
            RestClient.getApiInterface(activity!!).updatedPostComment(params.map).enqueue(object :
                ResponseResolver<BaseModel>(baseActivity!!, true, true) {
                override fun success(t: BaseModel?) {
                    // Any other status leaves the sheet open, keeps the typed text and shows
                    // nothing.
                    if (t!!.status == 200) {
                        commentEt.setText("")
                        // The response body is read as an array of Comment and appended to
                        // updatedComment.
                        val comments = t.toResponseModel(Array<Comment>::class.java)
                        updatedComment.addAll(comments)
                        if (callBack != null) {
                            callBack.addNewReview(updatedComment, t.reviewCount)
                        }
                        dismiss()
                    }
                }

                // On failure the sheet stays open so the user can retry.
                override fun failure(error: APIError?) {
                    baseActivity!!.showToast(error.toString())
                }
            })
        }
    }

    /**
     * return theme of dialog
     */
    override fun getTheme(): Int {
        // Used by onCreateDialog, which builds the BottomSheetDialog with this style.
        return R.style.BottomSheetDialogTheme
    }

    /**
     * set callback to get edited comment
     */
    fun setAddReviewCallBack(addCallBack: EditCommentDialog.addViewCallBack) {
        this.callBack = addCallBack
    }



    /**
     * call back of add review
     */
    interface addViewCallBack {
        fun addNewReview(detail: ArrayList<Comment>, reviewCount: Int)
    }
}
