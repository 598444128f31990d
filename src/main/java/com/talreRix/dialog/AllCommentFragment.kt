/*
 * Shows every comment on a listing in a full-screen dialog fragment. It reads the comment list,
 * listing id, name, average rating and review count from its arguments and fills a header and a
 * RecyclerView backed by CommentAdapter. A delete from the adapter calls the delete-comment API;
 * on success the comment is removed from the local list at the given position, and the server's
 * returned list goes to the host ProductDetailActivity.
 */
package com.talreRix.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.adapters.CommentAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.listeners.OnCommentDeletedListener
import com.talreRix.models.BaseModel
import com.talreRix.models.product.Comment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import kotlinx.android.synthetic.main.fragment_all_comment.*
import retrofit2.Call

class AllCommentFragment : DialogFragment() {

    var comments: ArrayList<Comment>? = null
    var commentAdapter: CommentAdapter? = null
    var listingId = 0


    /**
     * Sets the dialog's theme to AppTheme.
     */
    override fun getTheme(): Int {
        return R.style.AppTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_all_comment, container, false)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = this.arguments
        // Arguments are required: a missing bundle throws here, and "commentData" must hold an
        // ArrayList of Comment.
        comments = bundle!!.getSerializable("commentData") as ArrayList<Comment>

        listingId = bundle.getInt("product_id")

        var reviewCount = bundle.getInt("review_count")
        val name = bundle.getString("conversation_name")
        // The key "avg_rarting" must match, letter for letter, the key the caller used to put the
        // rating in.
        val rating = bundle.getDouble("avg_rarting")
        ratingTV.text = rating.toString()

        nameTV.text = name
        setReviewCount(reviewCount)

        allCommentRC.layoutManager = LinearLayoutManager(activity)
        val listener: OnCommentDeletedListener = object : OnCommentDeletedListener {
            override fun onCommentEdit(comment: Comment, position: Int) {

            }

            // The position comes from the adapter and is later used to index comments, so it must
            // match the current list.
            override fun onCommentDeleted(comt: Comment, position: Int) {

                apiDeleteComment(comt, position)

            }
        }
        // The person id is passed to the adapter along with the listing id.
        var personId = Dependencies.getPersonID(activity!!)



        commentAdapter = CommentAdapter(activity!!, comments, listingId, personId, listener, "Allcomment")
        allCommentRC!!.adapter = commentAdapter

        backIV.setOnClickListener {
            dismiss()
        }

    }

    /**
     * Counts below 2 use the singular string: 0 and 1 give "0 review" and "1 review", while 3
     * gives "3 reviews".
     */
    private fun setReviewCount(yourReview: Int) {
        if (yourReview < 2) {
            reviewCountTV.setText(yourReview.toString() + " " + getString(R.string.review))

        } else {
            reviewCountTV.setText(yourReview.toString() + " " + getString(R.string.reviews))

        }
    }

    private fun apiDeleteComment(comment: Comment, position: Int) {
        // The request carries the community id, the session token, the listing id and the comment
        // id; a comment with a null id throws before any call is made.
        val params = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("listing_id", listingId)
            .add("comment_id", comment.id!!)
            .build()

        val call: Call<BaseModel> = RestClient.getApiInterface(activity!!).deleteComment(params.map)
        // The call runs asynchronously, and success or failure arrives through the
        // ResponseResolver overrides below.
        call.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(baseModel: BaseModel) {

                // The local list is updated before the activity gets the server's list, so this
                // screen changes even if the host is not a ProductDetailActivity.
                comments!!.removeAt(position)

                commentAdapter!!.updateAdapter(comments)

                // The response holds the updated comment list, which is passed to
                // ProductDetailActivity; nothing is passed if the host is a different activity or is gone.
                val list = baseModel.toResponseModel(Array<Comment>::class.java)
                val dataList: ArrayList<Comment> = ArrayList()
                dataList.addAll(list)
                (activity as? ProductDetailActivity)?.updateCommentList(dataList, 4)
            }

            override fun failure(error: APIError) {
                // The snackbar is shown only while the fragment is still attached to an activity.
                activity?.let { Utils.snackBar(it, error.message, 0) }
            }

        })
    }

}
