/*
 * Shows ListingCustomField names as selectable filter categories, with one row highlighted at a
 * time. isSelectedPosition holds the highlighted index and starts at 0. A tap updates that index
 * and redraws every row so the old highlight clears. It then reports the item and its position to
 * the FilterItemClicked callback.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.models.AppConfig.ListingCustomField

class FilterCategoryAdapter(
    var mContext: Context,
    var list: ArrayList<ListingCustomField>,
    var filterItemClicked: FilterItemClicked
) : RecyclerView.Adapter<FilterCategoryAdapter.ViewHolder>() {
    /**
     * The index of the highlighted row. changeList does not reset it, so after a list swap the
     * same index stays highlighted, or no row is highlighted if the index is past the new end.
     */
    var isSelectedPosition = 0

    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var tvFilterName: TextView
        var ivFilter: ImageView
        var clFilter: ConstraintLayout

        init {
            tvFilterName = itemView!!.findViewById(R.id.tvFilterName)
            ivFilter = itemView!!.findViewById(R.id.ivFilter)
            clFilter = itemView!!.findViewById(R.id.clFilter)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_view_filter_new, parent, false)
        )

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Refills the existing list object in place. Passing the adapter's own list leaves it empty,
     * because clear runs before addAll.
     */
    fun changeList(listNew: ArrayList<ListingCustomField>) {
        list.clear()
        list.addAll(listNew)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        viewholder.tvFilterName.text = list[position].name

        // The selected row gets a visible ivFilter, a white background and semibold text; the
        // other rows get the filterItemNew background and regular text. Both branches set all
        // three because holders are recycled.
        if (isSelectedPosition == position) {
            viewholder.ivFilter.visibility = View.VISIBLE
            viewholder.clFilter.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
            viewholder.tvFilterName.setTextAppearance(mContext, R.style.CustomTextAppearance_Semibold)
        } else {
            viewholder.ivFilter.visibility = View.GONE
            viewholder.clFilter.setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.filterItemNew
                )
            )
            viewholder.tvFilterName.setTextAppearance(mContext, R.style.CustomTextAppearance_Regular)

        }
        // The position is captured at bind time; every tap calls notifyDataSetChanged, so rows
        // rebind and the captured values are refreshed.
        viewholder.itemView.setOnClickListener {
            isSelectedPosition = position
            notifyDataSetChanged()
            filterItemClicked.onItemClicked(list[position], position)
        }

    }

    /**
     * Implemented by the host to receive the tapped category and its index.
     */
    interface FilterItemClicked {
        fun onItemClicked(item: ListingCustomField, position: Int)
    }
}
