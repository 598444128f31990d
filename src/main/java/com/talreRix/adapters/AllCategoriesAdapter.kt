/*
 * Shows Category names as rounded rows and keeps one highlighted. A row click stores that
 * category's id in seletecSubCategoryid, reports its name and position to
 * onListItemSelectedListeners, then redraws every row. In filter mode the highlight follows the
 * stored id; otherwise it follows each Category's own isSelected flag.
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
import com.talreRix.listeners.OnListItemSelectedListeners
import com.talreRix.models.AppConfig.Category

import kotlinx.android.synthetic.main.item_view_filter_sub_item.view.*

import java.util.ArrayList

class AllCategoriesAdapter(
    private var mContext: Context, private var arrayListCategory: ArrayList<Category>,
    var onListItemSelectedListeners: OnListItemSelectedListeners?,
    var isFilterActivty: Boolean,
    var seletecSubCategoryid: Int
) : RecyclerView.Adapter<AllCategoriesAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(mContext).inflate(R.layout.item_view_filter_sub_item, parent, false)
        return ViewHolder(v)

    }

    override fun getItemCount(): Int {

        return arrayListCategory.size
    }

    /**
     * Rows are recycled, so each branch sets both the background and the text colour; skipping
     * either would let a reused row keep the previous row's look.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.tvCategoryName.text = arrayListCategory[position].name
        if (isFilterActivty) {
            // In filter mode only the row whose id equals the stored id turns blue with white
            // text, e.g. stored id 7 highlights just the category with id 7. The drawable goes on
            // the TextView here, not the row.
            if (seletecSubCategoryid == (arrayListCategory[position].id)) {
                viewHolder.tvCategoryName.background = ContextCompat.getDrawable(mContext, R.drawable.round_corners_blue)
                viewHolder.tvCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            } else {
                viewHolder.tvCategoryName.background = ContextCompat.getDrawable(mContext, R.drawable.bg_round_corners_filter)
                viewHolder.tvCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            }
        } else {
            // Outside filter mode the highlight comes from isSelected, which clicks here never
            // change, and the drawable covers the whole row view.
            if (arrayListCategory[position].isSelected) {
                viewHolder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.round_corners_blue)
                viewHolder.tvCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            } else {
                viewHolder.itemView.background = ContextCompat.getDrawable(mContext, R.drawable.background_round_corners)
                viewHolder.tvCategoryName.setTextColor(ContextCompat.getColor(mContext, R.color.black))
            }
        }
    }

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var tvCategoryName: TextView = itemView!!.findViewById(com.diet.customer.R.id.tvCategoryName)

        init {
            itemView!!.setOnClickListener {
                // adapterPosition is NO_POSITION once the row is detached from data, e.g. after a
                // removal before the next layout; indexing the list with it would throw.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The !! throws if the clicked category has a null id.
                seletecSubCategoryid = arrayListCategory[adapterPosition].id!!
                if (onListItemSelectedListeners != null) onListItemSelectedListeners!!.onListItemSelected(
                    arrayListCategory[adapterPosition].name, null, adapterPosition
                )
                // Rebinds all rows so the old highlight clears and the new one shows.
                notifyDataSetChanged()
            }
        }
    }
}
