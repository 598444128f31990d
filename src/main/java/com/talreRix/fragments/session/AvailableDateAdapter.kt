/*
 * Shows a list of date strings in "yyyy-MM-dd" form as cells holding a short day name and a
 * day-month label, with one cell highlighted as selected. A tap on a cell moves the selection,
 * tells the registered listener the new position and redraws every row so that only the new cell
 * is highlighted. notifyData swaps in a new list. The list must be non-null whenever the
 * RecyclerView asks for the item count or binds a row.
 */
package com.talreRix.fragments.session

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import kotlinx.android.synthetic.main.date_slot_view.view.*

class AvailableDateAdapter(sessionList: ArrayList<String>?, var status: String) :
    RecyclerView.Adapter<AvailableDateAdapter.ViewHolder>() {
    // Replaced by notifyData; a null list makes getItemCount and onBindViewHolder throw.
    var sessionList: ArrayList<String>? = sessionList
    private lateinit var mContext: Context
    private  var onItemClickListener: OnItemClickListener? = null
    // Starts at 0, so the first date is highlighted before any tap.
    var selectionPosition: Int=0

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.dateTimeRL.setOnClickListener{
                selectionPosition=adapterPosition
                onItemClickListener?.onItemClick(selectionPosition)
                // Redraws all rows so the previously highlighted cell is repainted in the
                // unselected style.
                notifyDataSetChanged()
            }

        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.date_slot_view, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return sessionList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val day:String = DateUtils.getApiDateFromate(sessionList!![position], "yyyy-MM-dd", "EEE")
        val date:String = DateUtils.getApiDateFromate(sessionList!![position], "yyyy-MM-dd", "dd MMM")
        holder.itemView.dayNameTV.text=day
        holder.itemView.dateTv.text=date
        // Both branches set every style because holders are reused, so a cell bound as selected
        // would otherwise keep its highlight at another position.
        if (position==selectionPosition){
            holder.itemView.dateTimeRL.setBackgroundResource(R.drawable.border_color_bg)
            holder.itemView.dayNameTV.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorAccent))
            holder.itemView.dateTv.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorAccent))
        }
        else {
            holder.itemView.dateTimeRL.setBackgroundResource(R.drawable.board_black_bg)
            holder.itemView.dayNameTV.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
            holder.itemView.dateTv.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
        }

    }
    fun notifyData(newList:ArrayList<String>?){
        // selectionPosition is kept, so the same index stays highlighted in the new list.
        this.sessionList = newList!!
        notifyDataSetChanged()
    }



    fun notifyItemData(postion:Int){
        notifyDataSetChanged()
    }
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }



}
