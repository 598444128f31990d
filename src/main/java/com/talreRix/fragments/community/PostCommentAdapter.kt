/*
 * Binds post comments into list rows, each showing the commenter's avatar or initials, an author
 * badge, a display name, a relative time and the comment text. The owning fragment swaps in new
 * data through notifyData, which replaces the list and author id and redraws every row. The
 * context, login flag and customer info are read in onCreateViewHolder and then reused by
 * onBindViewHolder and each row's click handler, so binding relies on a holder having been created
 * first. Tapping a row's dots icon hands the position, the anchor view, the comment and an
 * ownership flag back to the fragment.
 */
package com.talreRix.fragments.community

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.product.Comment
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class PostCommentAdapter(
    private var fragment: PostDetailFragment,
    private var commentList: ArrayList<Comment>,
    var authorId: String,
    var baseActivity: BaseActivity
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<PostCommentAdapter.ViewHolder>() {
    /**
     * Written only by the dots click handler, just before it is passed to the fragment.
     */
    private var isAuthor = false
    private var isUserLogin = false
    private var userData: CustomerModel? = null
    private var mContext: Context? = null
    /**
     * Redraws the whole list rather than single rows, because the author id change can alter the
     * badge on any row.
     */
    fun notifyData(newList: ArrayList<Comment>, id: String) {
        commentList = newList
        authorId = id
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView

        view.findViewById<TextView>(R.id.tvAuthor).text =
            Dependencies.getConfig(mContext!!).authorLabel
        // With no image URL, the picture is built from initials: a given name of " anna" and a
        // family name of "Lee" give "AL", which goes to the activity's request options with an
        // empty load source.
        if (commentList[position].person!!.imageUrl!!.isEmpty()) {
            // No profile image: show the person's initials instead
            val name =
                commentList[position].person!!.givenName!!.trim().take(1).uppercase(
                    Locale.getDefault()
                ) +
                        commentList[position].person!!.familyName!!.trim()
                            .take(1)
                            .uppercase(Locale.getDefault())
            Glide.with(mContext!!).asBitmap()
                .apply(baseActivity.getRequestOptions(name, 13))
                .load("")
                .circleCrop()
                .into(view.findViewById(R.id.ivProfilePic))
        } else {
            Glide.with(mContext!!).load(commentList[position].person!!.imageUrl)
                .circleCrop()
                .placeholder(R.drawable.ic_profile_placeholder)
                .into(view.findViewById(R.id.ivProfilePic))
        }


        // The badge shows only when the commenter's id equals the post author id.
        if (authorId == commentList[position].person!!.id) {
            view.findViewById<TextView>(R.id.tvAuthor).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tvAuthor).visibility = View.GONE
        }

        // Only a logged-in user whose person id matches the commenter sees the options container
        // and the "you" label; every other case hides the container and shows the full name.
        if (isUserLogin) {
            if (userData!!.data!!.personId == commentList[position].person!!.id) {
                view.findViewById<RelativeLayout>(R.id.rlots).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tvName).text =
                    mContext!!.getString(R.string.you)
            } else {
                view.findViewById<RelativeLayout>(R.id.rlots).visibility = View.GONE
                view.findViewById<TextView>(R.id.tvName).text =
                    commentList[position].person!!.givenName + " " +
                            commentList[position].person!!.familyName
            }
        } else {
            view.findViewById<RelativeLayout>(R.id.rlots).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvName).text =
                commentList[position].person!!.givenName + " " +
                        commentList[position].person!!.familyName
        }

        view.findViewById<TextView>(R.id.tvTime).text =
            getDaysAgo(commentList[position].createdAt!!)
        view.findViewById<TextView>(R.id.tvComment).text =
            commentList[position].content
    }

    /**
     * Parses a UTC timestamp with milliseconds and a literal trailing Z, then formats it relative
     * to now with a granularity of one second. Any parse failure, including an empty string, is
     * caught and yields an empty label.
     */
    private fun getDaysAgo(createdAt: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val date = sdf.parse(createdAt)
            val milliseconds = date.time
            if (!Utils.isEmpty(createdAt)) {
                val daysAgo = DateUtils.getRelativeTimeSpanString(
                    milliseconds, System
                        .currentTimeMillis(), DateUtils.SECOND_IN_MILLIS
                )
                return daysAgo.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.post_comment_layout, parent, false)
        // These values are refreshed each time a holder is inflated and are shared by all rows.
        mContext = parent.context
        isUserLogin = Dependencies.isUserLogin(mContext!!)
        userData = Dependencies.getCustomerInfo(mContext!!)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return commentList.size
    }

    inner class ViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<ImageView>(R.id.tvDots)
                .setOnClickListener {
                    // Reads adapterPosition at click time, so the comment matches the row's
                    // current place after any list change.
                    isAuthor =
                        userData!!.data!!.personId == commentList[adapterPosition].person!!.id
                    fragment.showEditDelete(
                        adapterPosition, view.findViewById(R.id.tvDots),
                        commentList[adapterPosition], isAuthor
                    )
                }
        }
    }


}
