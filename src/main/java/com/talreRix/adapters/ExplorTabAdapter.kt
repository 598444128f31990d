/*
 * Shows categories as tabs and underlines the one at isSelectedPostion, which starts at 0, so the
 * first tab is highlighted before any tap. Unless isFromSearch is true, a tap moves that highlight
 * and rebinds all rows. In every case the tap then forwards the category name, an empty list and
 * the position to OnSubCategorySelected. The selected tab gets the bottom_line_tab background,
 * medium font and black text, and every other tab gets a white background, regular font and
 * black_80 text.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.Font
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.listeners.OnSubCategorySelected

import java.util.ArrayList

class ExplorTabAdapter(
    var mContext: Context,
    var arrayListListingShape: ArrayList<CategoriesData.categoriesItem>,
    var onSubCategorySelected: OnSubCategorySelected
) :
    RecyclerView.Adapter<ExplorTabAdapter.ViewHolder>() {

    private var isFromSearch: Boolean = false
    /**
     * Held as a position, not an id, so it is not adjusted if arrayListListingShape is replaced or
     * reordered.
     */
    private var isSelectedPostion = 0
    /**
     * While true, taps still reach the listener, but the highlighted tab stays where it was.
     */
    fun isFromSearch(value: Boolean) {
        isFromSearch = value
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var parent: RelativeLayout = itemView.findViewById(R.id.parent)

        init {
            itemView.setOnClickListener {
                val postion = adapterPosition
                // Selection highlight is not moved while showing search results
                if (!isFromSearch) {
                    isSelectedPostion = postion
                    // A full rebind is needed because both the previously selected row and the new
                    // one change style.
                    notifyDataSetChanged()
                }
                // name is force-unwrapped, so tapping a category with a null name throws.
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
    ): ExplorTabAdapter.ViewHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_tab_explor_category, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewholder: ExplorTabAdapter.ViewHolder, position: Int) {

        viewholder.itemView.findViewById<TextView>(R.id.nameTV).text =
            arrayListListingShape[position].name
        // Both branches set the background, typeface and colour, so a recycled view never carries
        // another tab's selected style.
        if (isSelectedPostion == position) {
            viewholder.itemView.findViewById<TextView>(R.id.nameTV).background =
                ContextCompat.getDrawable(mContext, R.drawable.bottom_line_tab)
            viewholder.itemView.findViewById<TextView>(R.id.nameTV).typeface =
                Font.Font_3.getMedium(mContext)
            viewholder.itemView.findViewById<TextView>(R.id.nameTV).setTextColor(
                ContextCompat.getColor(mContext, R.color.black)
            )

        } else {

            viewholder.itemView.findViewById<TextView>(R.id.nameTV).background =
                ContextCompat.getDrawable(mContext, R.color.white)
            viewholder.itemView.findViewById<TextView>(R.id.nameTV).typeface =
                Font.Font_3.getRegular(mContext)
            viewholder.itemView.findViewById<TextView>(R.id.nameTV).setTextColor(
                ContextCompat.getColor(mContext, R.color.black_80)
            )


        }
    }


}
