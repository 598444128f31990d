/*
 * Binds each booking to a list row showing the title, the expert, a status label picked from
 * tense, the date, a start-end time range and an image. onCreateViewHolder saves the parent
 * context into mContext, which onBindViewHolder then uses for strings and drawables, so binding
 * depends on a holder having been created first. Each ViewHolder sends row taps to the callback
 * set through callBackRegister, and bookingType decides which callback method runs.
 */
package com.talreRix.fragments.booking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.models.myBooking.MybookingModel
import com.talreRix.models.product.Comment

import kotlinx.android.synthetic.main.my_booking_list_view.view.*

import java.text.SimpleDateFormat
import java.util.TimeZone

class BookingItemAdapter(var bookingList: ArrayList<MybookingModel>) :
    RecyclerView.Adapter<BookingItemAdapter.ViewHolder>() {

    private lateinit var mContext: Context
    var clickCalBack: BookingCallBack? = null
    /**
     * A booking whose bookingType equals this value (2) opens sessionDetail on tap; any other type
     * goes to reschedule.
     */
    private var SessionType = 2
    private var screenStatus = "booking"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.my_booking_list_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return bookingList.size
    }

    fun setScreenType(screenTyp: String) {
        screenStatus = screenTyp
    }

    override fun onBindViewHolder(
        holder: BookingItemAdapter.ViewHolder, position: Int) {

        val myBookingData = bookingList[position]
        holder.itemView.listingNameTV.text = myBookingData.listingTitle
        holder.itemView.expertNameTv.text = myBookingData.expertName
        // Status by tense: 2 shows upcoming, 1 shows ongoing, and any other value (0, negative or
        // larger) falls through to past with the completed background.
        when (myBookingData.tense) {
            2 -> {
                holder.itemView.tvPending.text = mContext.getString(R.string.upcoming)
                holder.itemView.tvPending.background =
                    ContextCompat.getDrawable(mContext, R.drawable.upcoming_bg)

            }
            1 -> {
                holder.itemView.tvPending.text = mContext.getString(R.string.ongoing)
                holder.itemView.tvPending.background =
                    ContextCompat.getDrawable(mContext, R.drawable.ongoing_bg)

            }
            else -> {
                holder.itemView.tvPending.text = mContext.getString(R.string.past)
                holder.itemView.tvPending.background =
                    ContextCompat.getDrawable(mContext, R.drawable.completed_bg)
            }
        }
        // startTime must be non-null here, or the !! throws while binding; the same timestamp
        // feeds both the date and the start of the time range.
        holder.itemView.dateTV.text = DateUtils
            .getApiDateFromate(myBookingData.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy")

        // Joins the formatted start and end with a hyphen, for example "10:00 AM-11:00 AM"; the
        // end time goes through a different DateUtils helper than the start.
        holder.itemView.timeTv.text =
            DateUtils
                .getApiDateFromate(bookingList[position].startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa") + "-" +
                DateUtils
                    .getFormattedDateUTC(bookingList[position].endTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")

        // listingImage must be non-null. An empty string sets the default image directly, so a
        // recycled row never keeps the previous booking's picture. Otherwise Glide shows the
        // placeholder until the load finishes.
        if (myBookingData.listingImage!!.isNotEmpty()) {
            Glide.with(holder.itemView.context).load(myBookingData.listingImage)
                .placeholder(R.drawable.default_image).into(holder.itemView.userImage)
        } else {
            holder.itemView.userImage.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.default_image
                )
            )
        }

    }

    /**
     * Redraws every row from bookingList as it currently stands.
     */
    fun updateAdapter(comment: ArrayList<Comment>) {
        notifyDataSetChanged()
    }

    private fun getDate(ourDate: String): String {
        var formattedDate: String
        try {
            val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            dateFormatter.timeZone = TimeZone.getTimeZone("UTC")
            val value = dateFormatter.parse(ourDate)
            val df = SimpleDateFormat("hh:mm aa")
            df.timeZone = TimeZone.getDefault()
            formattedDate = df.format(value)
        } catch (e: Exception) {
            formattedDate = "00-00-0000 00:00"
        }

        return formattedDate
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects the row's current index.
                // clickCalBack must be registered before any tap, or the !! throws.
                if (bookingList[adapterPosition].bookingType == SessionType)
                    clickCalBack!!.sessionDetail(bookingList[adapterPosition])
                else
                    clickCalBack!!.reschedule(bookingList[adapterPosition])
            }

        }

    }


    fun callBackRegister(callBack: BookingCallBack) {
        clickCalBack = callBack
    }

    /**
     * The adapter itself only calls sessionDetail and reschedule, from row taps.
     */
    interface BookingCallBack {
        fun bookingCancel()
        fun sessionDetail(booking: MybookingModel)
        fun reschedule(booking: MybookingModel)
        fun joinSession(booking: MybookingModel)
        fun openChat(booking: MybookingModel)
    }


}
