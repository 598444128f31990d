/*
 * Shows each TimeSlotModel start time as a tappable cell in a RecyclerView and highlights at most
 * one selected cell. A tap stores the row's index in selectionPosition, reports it to the
 * registered listener, then redraws every row. During binding, only the row whose position equals
 * selectionPosition gets the accent border and colour. notifyData swaps in a new list and redraws.
 */
package com.talreRix.fragments.session

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.models.TimeSlotModel

import kotlinx.android.synthetic.main.time_slot_layout.view.*

class SessionTimeSlotAdapter(var sessionList: ArrayList<TimeSlotModel>?, var status: String) :
    RecyclerView.Adapter<SessionTimeSlotAdapter.ViewHolder>() {
    private lateinit var mContext: Context
    private var onItemClickListener: OnItemClickListener? = null
    // -1 means nothing is selected. Positions start at 0, so no row matches until the first tap.
    var selectionPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.time_slot_layout,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // A null list makes this throw, so sessionList must be non-null before the RecyclerView
        // asks for the count.
        if (sessionList != null) {
            return sessionList!!.size
        } else {
            throw NullPointerException()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.hoursTV.text =
            sessionList!![position].startTime

        // Both branches set the background and colour because holders are recycled. Without the
        // else, a reused view would keep an earlier row's highlight.
        if (position == selectionPosition) {
            holder.itemView.hoursRL.setBackgroundResource(R.drawable.border_color_bg)
            holder.itemView.hoursTV.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorAccent))
        } else {
            holder.itemView.hoursRL.setBackgroundResource(R.drawable.board_black_bg)
            holder.itemView.hoursTV.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.black))
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.hoursRL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectionPosition = adapterPosition
                    if (onItemClickListener != null) {
                        if (onItemClickListener != null) {
                            onItemClickListener!!.onItemClick(adapterPosition)
                        } else {
                            throw NullPointerException()
                        }
                    }
                    // Rebinding every row is what clears the highlight from the previously
                    // selected cell.
                    notifyDataSetChanged()
                }
            })


        }
    }

    fun notifyData(arrayList: ArrayList<TimeSlotModel>?){
        // selectionPosition is not reset here, so the same index stays highlighted in the new
        // list.
        this.sessionList = arrayList!!
        notifyDataSetChanged()
    }
    /*  Click Event */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    // Only one listener is kept, and each call replaces the previous one.
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

}
