/*
 * Shows ListingShape names as rounded rows and keeps one highlighted. A row click stores that
 * shape's id in selectedListingShapeId, passes its name, the whole list and the position to
 * onSubCategorySelected, then redraws every row. With isFilterActivty set the highlight follows
 * the stored id; otherwise it follows each shape's isSelected flag.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.listeners.OnSubCategorySelected
import com.talreRix.models.AppConfig.ListingShape

import kotlinx.android.synthetic.main.item_view_filter_sub_item.view.*

import java.util.ArrayList

class AllSubCategoriesAdapter(
    var mContext: Context, var arrayListListingShape: ArrayList<ListingShape>,
    var onSubCategorySelected: OnSubCategorySelected,
    private var isFilterActivty: Boolean,
    var selectedListingShapeId: Int
) : RecyclerView.Adapter<AllSubCategoriesAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_view_filter_sub_item, parent, false)
        return ViewHolder(v);
    }

    override fun getItemCount(): Int {
        return arrayListListingShape.size
    }

    /**
     * Each branch sets both background and text colour because recycled rows would otherwise keep
     * the styling of the row they showed before.
     */
    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        viewholder.itemView.tvCategoryName.text = arrayListListingShape[position].name
        if (isFilterActivty) {
            // Filter mode: with selectedListingShapeId 3, only the shape whose id is 3 gets the
            // blue drawable on its TextView and white text; all others get the filter background
            // and black text.
            if (selectedListingShapeId == (arrayListListingShape[position].id)) {
                viewholder.tvCategoryName.background = ContextCompat.getDrawable(mContext, R.drawable.round_corners_blue)
                viewholder.tvCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            } else {
                viewholder.tvCategoryName.background = ContextCompat.getDrawable(mContext, R.drawable.bg_round_corners_filter)
                viewholder.tvCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            }
        } else {
            // Otherwise the shape's isSelected flag decides, and the drawable is set on the whole
            // row view instead of the TextView.
            if (arrayListListingShape[position].isSelected) {
                viewholder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.round_corners_blue)
                viewholder.tvCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            } else {
                viewholder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.background_round_corners)
                viewholder.tvCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            }
        }
    }

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var tvCategoryName: TextView = itemView!!.findViewById(com.diet.customer.R.id.tvCategoryName)

        init {
            itemView!!.setOnClickListener {
                // Skips clicks on a row no longer bound to a list position, which would make the
                // lookups below throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The !! here, and on name below, throws if the clicked shape's id or name is
                // null.
                selectedListingShapeId = arrayListListingShape[adapterPosition].id!!
                onSubCategorySelected.onSubCategorySelected(arrayListListingShape[adapterPosition].name!!, arrayListListingShape, adapterPosition)
                // Rebinds every row so the previous highlight clears and the new one appears.
                notifyDataSetChanged()
            }
        }
    }
}
