/*
 * Displays a list of session time slots as RecyclerView rows and forwards row taps to a callback
 * set by the caller. The caller hands in the list through notifySessionData, which redraws every
 * row. onCreateViewHolder captures the Context that later bindings use for Glide and drawables.
 * Each ViewHolder reports its adapter position on click, so the caller can look the item up in its
 * own list. The showTag flag chooses between a status badge and a hidden badge.
 */
package com.talreRix.fragments.homepage.groupSessions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.models.SessionTimeSlotModule

class MyEnrollAdapter : RecyclerView.Adapter<MyEnrollAdapter.ViewHolder>() {
    private lateinit var mContext: Context
    /**
     * Holds the list object passed to notifySessionData itself, not a copy, so later changes the
     * caller makes to that list show up here too.
     */
    private var sessionData: ArrayList<SessionTimeSlotModule> = ArrayList()
    var clickCallBack: ItemCallback? = null
    var showTag: Boolean = true

    interface ItemCallback {
        fun sessionDetail(position: Int)
    }

    fun notifySessionData(sessionData: ArrayList<SessionTimeSlotModule>) {
        this.sessionData = sessionData
        notifyDataSetChanged()
    }

    fun callback(callback: ItemCallback) {
        this.clickCallBack = callback
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Kept for onBindViewHolder. RecyclerView creates a holder before binding it, so this
        // field is set before any bind reads it.
        mContext = parent.context
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.enroll_session_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = sessionData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(mContext).load(sessionData[position].sessionImage)
            .placeholder(R.drawable.default_image).into(holder.itemView.findViewById<ImageView>(R.id.ivCoursePicture));

        holder.itemView.findViewById<TextView>(R.id.tvSessionTitle).text = sessionData[position].name
        // The date text is the formatted start date and time, a hyphen, then the formatted end
        // time. startTime and endTime must be non-null, or the !! throws while binding.
        holder.itemView.findViewById<TextView>(R.id.tvSessionDate)
            .text = DateUtils.getApiDateFromate(
            sessionData[position].startTime!!,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "MMM dd, yyyy, hh:mm aa"
        ) + "-" + DateUtils.getFormattedDateUTC(
            sessionData[position].endTime!!,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "hh:mm aa"
        )

        // tense picks the badge: 1 gives the ongoing background and text, 2 gives upcoming, and
        // any other value, including 0, gives completed.
        if (showTag) {
            holder.itemView.findViewById<TextView>(R.id.tagTV)
                .setBackground(
                    ContextCompat.getDrawable(
                        mContext,
                        if (sessionData[position].tense == 1) R.drawable.ongoing_bg
                        else if (sessionData[position].tense == 2) R.drawable.upcoming_bg
                        else R.drawable.completed_bg
                    )
                )

            holder.itemView.findViewById<TextView>(R.id.tagTV)
                .setText(
                    if (sessionData[position].tense == 1) holder.itemView.context.getString(R.string.ongoing)
                    else if (sessionData[position].tense == 2) holder.itemView.context.getString(R.string.upcoming)
                    else holder.itemView.context.getString(R.string.completed)
                )
        } else {
            holder.itemView.findViewById<TextView>(R.id.tagTV).visibility = View.GONE
        }

        // sessionAuthor must be non-null, or binding throws. The name is givenName and familyName
        // joined by one space.
        holder.itemView.findViewById<TextView>(R.id.tvSessionAuthor).text =
            sessionData[position].sessionAuthor!!.givenName + " " + sessionData[position].sessionAuthor!!.familyName

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (clickCallBack != null && adapterPosition != RecyclerView.NO_POSITION) {
                        // Clicks on a row being removed (NO_POSITION) are ignored.
                        clickCallBack!!.sessionDetail(adapterPosition)
                    }
                }
            })
        }
    }
}
