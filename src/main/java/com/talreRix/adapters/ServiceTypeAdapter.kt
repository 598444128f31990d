/*
 * Shows ServiceData titles as filter chips. The chip whose row index equals selectedcatId gets a
 * blue rounded background and white text. All other chips get the filter background and black
 * text. A tap stores the row index in selectedcatId, calls the listener set through
 * setOnClickCallBacK if there is one, and then redraws every row so the highlight moves. Without a
 * listener, taps still move the highlight.
 */
package com.talreRix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.models.ServiceData

import kotlinx.android.synthetic.main.item_view_filter_sub_item.view.*

import java.util.ArrayList

class ServiceTypeAdapter(private var arrayListCategory: ArrayList<ServiceData>?, var selectedcatId: Int) :
    RecyclerView.Adapter<ServiceTypeAdapter.ViewHolder>() {
    var onListItemSelectedListeners: OnSubCategorySelected? = null
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.tvCategoryName.text = arrayListCategory!![position].title
        // selectedcatId is compared with the row index, not with any field of ServiceData. A value
        // of 2 highlights the third chip, and a negative value highlights none.
        if (selectedcatId == position) {
            viewHolder.itemView.tvCategoryName.background = ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.round_corners_blue)
            viewHolder.itemView.tvCategoryName.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.white))
        } else {
            // This branch must reset the style, because a rebind after a tap has to clear the old
            // highlight from the same holder.
            viewHolder.itemView.tvCategoryName.background = ContextCompat.getDrawable(viewHolder.itemView.context,R.drawable.bg_round_corners_filter)
            viewHolder.itemView.tvCategoryName.setTextColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.black))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_view_filter_sub_item, parent, false))
    }

    override fun getItemCount(): Int {
        return arrayListCategory!!.size
    }

    //to set onListItemSelectedListener.
    fun setOnClickCallBacK(onListItemSelectedListeners: OnSubCategorySelected) {
        this.onListItemSelectedListeners = onListItemSelectedListeners
    }

    /**
     * Each position gets its own view type, so a holder is only ever reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The selection is stored before the callback runs, so the listener already sees
                // the new value.
                selectedcatId = adapterPosition
                if (onListItemSelectedListeners != null && onListItemSelectedListeners != null) onListItemSelectedListeners!!.onSubCategorySelected(
                    arrayListCategory!![adapterPosition].title,
                    arrayListOf(),
                    adapterPosition
                )
                // All rows are rebound because both the old and the new chip change style.
                notifyDataSetChanged()
            }
        }
    }


}
