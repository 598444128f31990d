/*
 * Shows a list of filter options as rows with a title and a checked or unchecked icon, and lets
 * each row be toggled on its own. Selection lives in each option's isSelected flag, so the list
 * passed in is both the display source and the record of choices. The listener hears of every
 * toggle after the rows are redrawn.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.models.AppConfig.CustomFieldOption

class FilterCheckBoxAdapter(var mContext: Context, var list: ArrayList<CustomFieldOption>, var filterItemClicked: FilterCheckBoxListener)   : RecyclerView.Adapter<FilterCheckBoxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_view_filter_checkbox, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewholder: ViewHolder, i: Int) {
        viewholder.tvItem.text = list[i].title
        // The icon is set in both branches because a recycled holder keeps the previous row's
        // image.
        if(list[i].isSelected) viewholder.ivCheckbox.setImageResource(R.drawable.vw_ic_checked_audio) else viewholder.ivCheckbox.setImageResource(R.drawable.vw_ic_uncheck_audio)
        viewholder.itemView.setOnClickListener {
            // Flips the flag on the shared option object, so the caller's list sees the change
            // too.
            list[i].isSelected = !list[i].isSelected

            notifyDataSetChanged()
            filterItemClicked.onItemClicked(list[i], i, list[i].isSelected)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvItem: TextView
        var ivCheckbox: ImageView

        init {
            tvItem = itemView.findViewById(R.id.tvItem)
            ivCheckbox = itemView.findViewById(R.id.ivCheckbox)
        }
    }

    interface FilterCheckBoxListener {
        fun onItemClicked(itemField: CustomFieldOption, pos: Int, selected: Boolean)
    }


}
