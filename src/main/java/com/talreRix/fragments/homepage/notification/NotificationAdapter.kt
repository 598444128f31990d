/*
 * Shows notifications in a RecyclerView. Each row gets a title, a description, a reformatted
 * creation time, a background colour by read state and an icon chosen by notification type. The
 * adapter keeps the list it was built with, and getItemCount and onBindViewHolder read it through
 * non-null assertions. Each ViewHolder wires its card click once when created. A click forwards to
 * the listener from setOnItemClickListener, then flags the item read and rebinds that row.
 */
package com.talreRix.fragments.homepage.notification

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.Utility.Font
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.homepage.models.NotificationData
import java.util.ArrayList

class NotificationAdapter(
    private val baseActivity: BaseActivity?,
    private var notificationData: ArrayList<NotificationData>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set in onCreateViewHolder and used by Glide in onBindViewHolder; RecyclerView creates a
     * holder before binding it, so the field is initialised by the time it is read.
     */
    lateinit var mContext: Context
    private var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.notification_list_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Throws a NullPointerException if the adapter was built with a null list.
        return notificationData!!.size

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text =
            notificationData!![position].title
        holder.itemView.findViewById<TextView>(R.id.tvDescription).text =
            notificationData!![position].description
        // createdAt must be non-null. It is parsed with a millisecond-precision pattern ending in
        // a literal Z, then formatted as day, short month name, year and 12-hour time with an
        // AM/PM marker.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text =
            DateUtils.getApiDateFromate(
                notificationData!![position].createdAt!!,
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM, yyyy, hh:mm aa"
            )

        // Both branches set a colour, so a recycled view never keeps the previous row's
        // background; read rows are white and unread rows light grey.
        if (notificationData!![position].isRead) {
            holder.itemView.findViewById<CardView>(R.id.notificationCard).setCardBackgroundColor(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.white
                )
            )
        } else {
            holder.itemView.findViewById<CardView>(R.id.notificationCard).setCardBackgroundColor(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.light_grey
                )
            )

        }


        // Icon depends on the notification type
        when (notificationData!![position].notificationType) {
            // These types share the generic icon cropped to a circle, while types 4 and 8 load
            // their icons without circleCrop.
            1, 2, 3, 6, 9, 10 -> {
                Glide.with(mContext).load(R.drawable.icon_notification).circleCrop()
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
            }
            4 -> {
                Glide.with(mContext).load(R.drawable.ic_notif_subscription)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
            }
            7 -> {
                // For type 7 the title must be non-null, and the match on Rejected is
                // case-sensitive.
                if (notificationData!![position].title!!.contains("Rejected")) {
                    Glide.with(mContext).load(R.drawable.ic_noti_request_cancel).circleCrop()
                        .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
                } else {
                    Glide.with(mContext).load(R.drawable.icon_notification).circleCrop()
                        .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
                }

            }
            8 -> {
                Glide.with(mContext).load(R.drawable.ic_noti_course)
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
            }
            else -> {
                // Every type not listed above falls through to the upcoming icon.
                Glide.with(mContext).load(R.drawable.ic_noti_upcoming).circleCrop()
                    .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))
            }
        }

    }

    fun updateAdapter(data: ArrayList<NotificationData>?) {
        notifyDataSetChanged()
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Declared inner so the click handler can reach the adapter's listener, list and notify
     * methods.
     */
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        init {
            // The typeface is applied once per holder rather than on every bind, since it is the
            // same for every row.
            itemView!!.findViewById<TextView>(R.id.tvDescription).typeface =
                Font.Font_3.getRegular(itemView.context)
            itemView.findViewById<CardView>(R.id.notificationCard).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View) {
                    // With no listener set, a click does nothing at all, and the item is not
                    // marked read either.
                    if (onItemClickListener != null) {
                        onItemClickListener!!.onItemClick(
                            itemView.findViewById<CardView>(R.id.notificationCard),
                            adapterPosition
                        )
                        // Opening a notification marks it as read
                        notificationData!![adapterPosition].isRead = true
                        // Rebinding only this row reruns onBindViewHolder for it, which switches
                        // its background to white without refreshing the rest of the list.
                        notifyItemChanged(adapterPosition)
                    }
                }
            })
        }
    }

}
