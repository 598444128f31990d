/*
 * Renders each ListingShape as a chip labelled with its name, and reports each tap to
 * OnSubCategorySelected with that name, an empty list and the tapped position. The adapter keeps
 * no selection state. The only difference in styling is that the chip whose id is -1 gets black
 * text, while all others get black_70.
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

import java.util.ArrayList

class ExplorChipsAdapter(
    var mContext: Context,
    var arrayListListingShape: ArrayList<ListingShape>,
    var onSubCategorySelected: OnSubCategorySelected
) : RecyclerView.Adapter<ExplorChipsAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        init {
            itemView.setOnClickListener {
                val postion = adapterPosition
                // name is force-unwrapped, so tapping a chip whose name is null throws. The second
                // argument is always a fresh empty list.
                onSubCategorySelected.onSubCategorySelected(
                    arrayListListingShape[postion].name!!,
                    arrayListOf(),
                    postion
                )

            }
        }

    }


    override fun getItemCount(): Int {
        return arrayListListingShape.size
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewtype: Int
    ): ExplorChipsAdapter.ViewHolder {
        // Inflates with the adapter's mContext rather than parent.context, with attachToRoot false
        // so RecyclerView adds the view itself.
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.chip_layout_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewholder: ExplorChipsAdapter.ViewHolder, position: Int) {

        viewholder.itemView.findViewById<TextView>(R.id.chiptextview).text =
            arrayListListingShape[position].name
        // Only the chip with id -1 gets the full black text colour
        if (arrayListListingShape[position].id == null ||
            arrayListListingShape[position].id != -1
        ) {
            // For example, ids null and 5 both take this branch, and only -1 reaches the else.
            viewholder.itemView.findViewById<TextView>(R.id.chiptextview)
                .setTextColor(ContextCompat.getColorStateList(mContext, R.color.black_70))
        } else {
            viewholder.itemView.findViewById<TextView>(R.id.chiptextview)
                .setTextColor(ContextCompat.getColorStateList(mContext, R.color.black))
        }

    }


}
