/*
 * Binds a list of product comments to review rows that show the poster's avatar, name, relative
 * age, star count and text. Every bind reads from allComment by position, so the list must be set
 * through the constructor or updateAdapter before the RecyclerView asks for rows. The delete and
 * edit icons are switched per row from the login state, the admin flag, listingId and whether the
 * commenter's id equals productAuthorId. Their clicks hand the Comment and its position back
 * through param, and status decides whether the edit icon can appear at all.
 */
package com.talreRix.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.dialog.AlertDialogSingleButton
import com.talreRix.listeners.OnCommentDeletedListener
import com.talreRix.listeners.OnImageDeletedListener
import com.talreRix.models.ImageListItem
import com.talreRix.models.product.Comment
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * A status of exactly "Allcomment" keeps every edit icon hidden, and any other value lets the
 * author check below decide.
 */
class CommentAdapter(private var mContext: Context, private var allComment: ArrayList<Comment>?, var listingId:Int?,var productAuthorId:String?,var param:OnCommentDeletedListener,var status:String): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class imagePlaceHolderView(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.layout_custom_field_review, parent, false)
        return imagePlaceHolderView(view)
    }

    override fun getItemCount(): Int {
        // The list must be non-null here, because the !! throws otherwise.
        return allComment!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {

        // circleCropTransform crops the avatar into a circle inside the row's image view.
        Glide.with(mContext).load(allComment!!.get(position).person?.imageUrl)
            .apply(RequestOptions.circleCropTransform())
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivReviewPoster))
        holder.itemView.findViewById<AppCompatTextView>(R.id.tvReviewPosterName).text = allComment!!.get(position).person?.displayedName
        // getDaysAgo turns updatedAt into relative text, or an empty string when it can't be
        // parsed.
        holder.itemView.findViewById<TextView>(R.id.tvDays).text = getDaysAgo(allComment!!.get(position).updatedAt)
        // starCount is shown as a float string, so 4 appears as "4.0".
        holder.itemView.findViewById<AppCompatTextView>(R.id.ratingTV).text = allComment!!.get(position).starCount.toFloat().toString()


        // delete icon only for admins or the product author, on a listing
        if (Dependencies.isUserLogin(mContext) && listingId!! > 0) {
            // An isAdmin() value of 1 counts as admin, and either this or the commenter being the
            // product author is enough.
            if (Dependencies.getCustomerInfo(mContext)?.data?.isAdmin() == 1 || allComment!!.get(position).person?.id == productAuthorId) {
                holder.itemView.findViewById<ImageView>(R.id.ivDeleteReview).visibility=View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.ivDeleteReview).setOnClickListener(object: View.OnClickListener{
                    override fun onClick(view: View?) {
                        // Deletion waits for the confirm dialog, whose list argument is ignored.
                        // Only after confirming does param get the comment and the position
                        // captured at bind time.
                        AlertDialogSingleButton.doubleShow(mContext,mContext.getString(R.string.are_you_sure_you_want_to_delte_the_comment),false,object: OnImageDeletedListener{
                            override fun onImageDeleted(listOfImages: ArrayList<ImageListItem>) {
                               param.onCommentDeleted(allComment!!.get(position),position)
                            }

                        })

                    }

                })
            }
            else {
                // Rows are recycled, so each branch sets visibility explicitly, or an icon shown
                // for an earlier row would stay on this one.
                holder.itemView.findViewById<ImageView>(R.id.ivDeleteReview).visibility=View.GONE
            }
        }
        else {
            // Logged-out users, or a listingId of 0 or less, never see the delete icon.
            holder.itemView.findViewById<ImageView>(R.id.ivDeleteReview).visibility=View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tvReviewDetails).text = allComment!!.get(position).content

        // "Allcomment" mode hides the edit icon; the delete icon stays as the check above set it.
        if (status.equals("Allcomment")){
            holder.itemView.findViewById<ImageView>(R.id.editCommentIV).visibility=View.GONE
        }
        else{
            //COMMENT EDIT
            if (Dependencies.isUserLogin(mContext) && allComment!!.get(position).person?.id == productAuthorId) {
                    holder.itemView.findViewById<ImageView>(R.id.editCommentIV).visibility = View.VISIBLE

                holder.itemView.findViewById<ImageView>(R.id.editCommentIV).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The adapter changes nothing itself, and the listener performs the edit.
                        param.onCommentEdit(allComment!!.get(position), position)
                    }

                })
            } else {
                holder.itemView.findViewById<ImageView>(R.id.editCommentIV).visibility = View.GONE
            }
        }

    }


    /**
     * Swaps the list reference and redraws every row without diffing.
     */
    fun updateAdapter(comment: ArrayList<Comment>?) {
        this.allComment = comment
        this.notifyDataSetChanged()
    }

    /**
     * Formats the timestamp relative to now, with second granularity and abbreviated units. Null
     * or unparsable input ends in the catch and yields an empty string.
     */
    private fun getDaysAgo(date: String?): String {
        val localeAr = Locale(Dependencies.getLocale(mContext))
        Utils.forceLocale(mContext, localeAr)
        val targetFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The trailing 'Z' is only a literal in the pattern, so UTC has to be set here, or the
        // time would be read in the device's zone.
        targetFormat.timeZone = TimeZone.getTimeZone("UTC")

        var timeInMillis: Long = 0;
        try {
            // date!! throws on null, and the catch below turns that into an empty result.
            timeInMillis = targetFormat.parse(date!!).time
            if (!Utils.isEmpty(date)) {
                return DateUtils.getRelativeTimeSpanString(
                    timeInMillis,
                    System.currentTimeMillis(),
                    DateUtils.SECOND_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE
                ).toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
