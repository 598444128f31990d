/*
 * Shows filter options as single-choice rows, reusing the checkbox row layout but drawing
 * radio-button icons. A click rewrites the isSelected flag of every option so that only the
 * clicked row stays set. It then redraws all rows and passes the clicked option to the listener.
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

class FilterRadioButtonAdapter(var mContext: Context, var list: ArrayList<CustomFieldOption>, var filterItemClicked: FilterRadioButtonListener)   : RecyclerView.Adapter<FilterRadioButtonAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_view_filter_checkbox, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewholder: ViewHolder, i: Int) {
        viewholder.tvItem.text = list[i].title
        if(list[i].isSelected) viewholder.ivCheckbox.setImageResource(R.drawable.ic_radio_button_on) else viewholder.ivCheckbox.setImageResource(R.drawable.ic_radio_button_off)
        viewholder.itemView.setOnClickListener {
            // Clears every option and sets only the clicked one; a click on row 2 of 4 leaves the
            // flags false, false, true, false. Clicking the selected row again keeps it selected,
            // unlike in the checkbox adapter.
            for(index in 0..list.size-1){
                list[index].isSelected =index == viewholder.adapterPosition
            }

            // Redraws the whole list because the previously selected row, wherever it is, must
            // lose its icon.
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


    interface FilterRadioButtonListener {
        fun onItemClicked(itemField: CustomFieldOption, pos: Int, selected: Boolean)
    }


}
