/*
 * Shows each CustomPriceSlot as a tile reading its slotInterval followed by the localized minutes
 * label, and highlights every tile whose slotInterval equals selectionInterval. When isPackages is
 * false and a listener is set, tapping a tile stores that tile's interval as the new selection,
 * passes the position to the listener and rebinds all rows so the highlight moves. durationList is
 * force-unwrapped in getItemCount, binding and clicks, so it must be non-null whenever the adapter
 * is attached.
 */
package com.talreRix.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.models.CustomPriceSlot

import java.util.ArrayList

class DurationAdapter(var durationList : ArrayList<CustomPriceSlot>? , var selectionInterval : Int ,var isPackages : Boolean) : RecyclerView.Adapter<DurationAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    private lateinit var mContext: Context

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.findViewById<RelativeLayout>(R.id.callRL).setOnClickListener {
                // The whole click body runs inside let, so taps do nothing until
                // setOnItemClickListener has been called.
                onItemClickListener?.let {
                    // Package slots are fixed and cannot be re-selected
                    if (!isPackages) {
                        // Selection is stored as an interval value, not a position: tapping a
                        // 30-minute slot sets selectionInterval to 30, and the listener receives
                        // only the position.
                        selectionInterval = durationList!![absoluteAdapterPosition].slotInterval
                        it.onItemClick(absoluteAdapterPosition)
                        notifyDataSetChanged()
                    }
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val v =
            inflater.inflate(R.layout.layout_duration_view, parent, false)

        return ViewHolder(v)
    }
    override fun getItemCount(): Int {
       return  durationList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.hourTv).text = "${durationList!![position].slotInterval} ${holder.itemView.context.getString(R.string.mins)}"

        // Both branches set the background and the text colour, so a recycled holder never keeps
        // the previous row's highlight.
        if(durationList!![position].slotInterval == selectionInterval )
        {
            holder.itemView.findViewById<RelativeLayout>(R.id.callRL).setBackgroundResource(R.drawable.border_color_bg)
            holder.itemView.findViewById<TextView>(R.id.hourTv).setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.colorAccent))
        }else{
            holder.itemView.findViewById<RelativeLayout>(R.id.callRL).setBackgroundResource(R.drawable.board_black_bg)
            holder.itemView.findViewById<TextView>(R.id.hourTv).setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.black))
        }

    }


    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(newList :ArrayList<CustomPriceSlot>? ){
        // selectionInterval is left unchanged, so a slot in the new list is highlighted if its
        // interval matches the old selection. A null newList throws here.
        durationList = newList!!
        notifyDataSetChanged()
    }
    @SuppressLint("NotifyDataSetChanged")
    fun notifyItemData(postion: Int){
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
