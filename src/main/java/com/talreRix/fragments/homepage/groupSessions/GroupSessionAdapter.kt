/*
 * Lists group sessions with picture, title, time range, price, author and duration, bound from a
 * list handed in by notifySessionData. Row taps are reported as adapter positions to an
 * ItemCallback, which is set with callback or by assigning clickCallBack directly. The context
 * used for Glide and string lookups is captured in onCreateViewHolder, which RecyclerView always
 * runs before it binds a holder.
 */
package com.talreRix.fragments.homepage.groupSessions

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.models.SessionTimeSlotModule
import kotlinx.android.synthetic.main.group_session_adapter.view.*

class GroupSessionAdapter : RecyclerView.Adapter<GroupSessionAdapter.ViewHolder>() {

    // Set from the parent in onCreateViewHolder, so reading it before any holder has been created
    // throws UninitializedPropertyAccessException.
    private lateinit var mContext: Context
    var clickCallBack: ItemCallback? = null
    private var sessionData: ArrayList<SessionTimeSlotModule> = arrayListOf()

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        init {
            // Installed once per holder, so it reads adapterPosition at tap time rather than a
            // bound position. NO_POSITION, seen while a row is being removed or the data is being
            // reset, is ignored.
            this.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (clickCallBack != null && adapterPosition != RecyclerView.NO_POSITION) {
                        clickCallBack?.sessionDetail(adapterPosition)
                    }
                }

            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val rootView =
                LayoutInflater.from(parent.context).inflate(R.layout.group_session_adapter, parent, false)
        return ViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return sessionData.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(mContext).load(sessionData[position].sessionImage)
                .placeholder(R.drawable.default_image).into(holder.itemView.findViewById<ImageView>(R.id.ivCoursePicture))
        holder.itemView.findViewById<TextView>(R.id.tvSessionTitle).text = sessionData[position].name
        // startTime and endTime must be non-null. The start shows as date and time and the end as
        // time only, joined by a hyphen.
        holder.itemView.findViewById<TextView>(R.id.tvSessionDate).text = (DateUtils.Companion.getApiDateFromate(sessionData[position].startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd, yyyy, hh:mm aa")
                + "-"
                + DateUtils.Companion.getFormattedDateUTC(
                sessionData[position].endTime!!,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "hh:mm aa"))
        if (sessionData[position].isFree()){
            holder.itemView.tvSessionPrice.text = holder.itemView.context.getString(R.string.free)
        }else{
            holder.itemView.tvSessionPrice.setVisibility(View.VISIBLE)
            // Concatenates the symbol and the price with no separator, so a symbol "$" with price
            // "20" gives "$20".
            holder.itemView.tvSessionPrice.text = sessionData[position].currencySymbol + sessionData[position].price
        }
        if (sessionData[position].sessionAuthor != null) {
            holder.itemView.tvSessionAuthor.text =
                    sessionData[position].sessionAuthor!!.givenName + " " + sessionData[position].sessionAuthor!!.familyName
        }
        // Builds the label from the localized duration string, ": ", the enrollmentTime value and
        // the minutes string, so an enrollmentTime of 45 puts "45" directly before the minutes
        // string.
        holder.itemView.tvSessionDuration.text = mContext.getString(R.string.duration) + ": " + sessionData[position].enrollmentTime + mContext.getString(R.string.mins)
    }

    fun notifySessionData(sessionData: ArrayList<SessionTimeSlotModule>) {
        // Keeps the caller's list itself rather than a copy, and redraws every row.
        this.sessionData = sessionData
        notifyDataSetChanged()
    }

    interface ItemCallback {
        fun sessionDetail(position: Int)
    }

    fun callback(callback: ItemCallback) {
        this.clickCallBack = callback
    }
}
