/*
 * Shows a comment list handed in through the fragment arguments under a header with the average
 * rating, a name and a review count, and deletes comments on request. onViewCreated reads every
 * argument, fills the header and builds a CommentAdapter whose delete callback calls
 * apiDeleteComment; the edit callback does nothing here. apiDeleteComment sends the delete request
 * and, on success, drops the item from the same comments list the adapter was given, then
 * refreshes the adapter. Arguments must be set before the view is created, because each read uses
 * a non-null assertion.
 */
package com.talreRix.fragments.mycourses.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.adapters.CommentAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.listeners.OnCommentDeletedListener
import com.talreRix.models.BaseModel
import com.talreRix.models.product.Comment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

/**
 * Shows the full comment list passed in through arguments and lets a comment be deleted from it.
 * Deletions are sent back to the host activity when it is ProductDetailActivity.
 */
class AllCoursesCommentFragment : BaseFragment() {
    /**
     * Shared by reference with commentAdapter; a successful delete removes from it by index and
     * hands the same list back to the adapter.
     */
    var comments: ArrayList<Comment>? = null
    /**
     * Passed to the adapter and sent as listing_id in the delete request.
     */
    var listingId = 0
    var commentAdapter: CommentAdapter? = null
    var isCoursesComment = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCoursesComment = arguments!!.getBoolean("category", false)
        // The cast needs "commentData" to hold a serialized ArrayList of Comment.
        comments = arguments!!.getSerializable("commentData") as ArrayList<Comment>
        listingId = arguments!!.getInt("product_id")
        // getInt falls back to 0 when the key is absent, so a missing count shows as 0 with the
        // singular label.
        val reviewCount = arguments!!.getInt("review_count")
        val conversationName = arguments!!.getString("conversation_name")
        val avgRarting = arguments!!.getDouble("avg_rarting")
        (requireView().findViewById<View>(R.id.ratingTV) as AppCompatTextView).text = avgRarting.toString()
        requireView().findViewById<TextView>(R.id.nameTV).text = conversationName
        setReviewCount(reviewCount)
        requireView().findViewById<RecyclerView>(R.id.allCommentRC).layoutManager = LinearLayoutManager(activity)
        // The delete callback routes taps to apiDeleteComment with the tapped comment and its
        // position; the person id and the "Allcomment" tag are only passed through to
        // CommentAdapter.
        commentAdapter =
            CommentAdapter(activity!!,comments,listingId, Dependencies.getPersonID(activity!!),
             object : OnCommentDeletedListener {
                override fun onCommentDeleted(comt: Comment, position: Int) {
                    apiDeleteComment(comt, position)
                }

                override fun onCommentEdit(comment: Comment, position: Int) {}
            },"Allcomment")
        requireView().findViewById<RecyclerView>(R.id.allCommentRC).adapter = commentAdapter
        // The back icon uses the host activity's own back handling.
        requireView().findViewById<ImageView>(R.id.backIV).setOnClickListener { baseActivity!!.onBackPressed() }
    }

    /**
     * @param reviewCount
     * it is used to set review count
     */
    private fun setReviewCount(reviewCount: Int) {
        // Counts below 2 take the singular resource: 0 and 1 use R.string.review, while 2 or more
        // use R.string.reviews.
        if (reviewCount < 2) {
            requireView().findViewById<TextView>(R.id.reviewCountTV).text = "$reviewCount ${getString(R.string.review)}"
        } else {
            requireView().findViewById<TextView>(R.id.reviewCountTV).text = "$reviewCount ${getString(R.string.reviews)}"
        }
    }

    /**
     * The position must still point at the same comment when the response arrives, because the
     * local removal is by index, not by identity; comment.id must be non-null or the request is
     * never built.
     */
    private fun apiDeleteComment(comment: Comment, position: Int) {
        val commonParams: CommonParams = CommonParams.Builder()
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("listing_id", listingId)
            .add("comment_id", comment.id!!)
            .build()
        val call = RestClient.getApiInterface(activity!!).deleteComment(commonParams.map)
        call.enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // The local list is trimmed by position rather than rebuilt from the response; the
                // response data only go to the host.
                comments!!.removeAt(position)
                commentAdapter!!.updateAdapter(comments)
                // The delete response carries the updated comments. They are copied into a new
                // list and handed to a ProductDetailActivity host, so its own view stays in step
                // with this screen.
                val comment = baseModel.toResponseModel(Array<Comment>::class.java)
                val listData = ArrayList<Comment>()
                listData.addAll(comment)
                (activity as? ProductDetailActivity)?.updateCommentList(listData, 4)
            }

            override fun failure(error: APIError) {
                // The snackbar shows only while the fragment is attached; on failure the list
                // stays unchanged.
                activity?.let { Utils.snackBar(it, error.message, 0) }
            }
        })
    }
}
