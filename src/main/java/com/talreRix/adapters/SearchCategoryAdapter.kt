/*
 * Shows a list of categories, each row with a name, a count capped at "20+", and an icon loaded
 * through Glide. A tap on a row passes the row's name, an empty list and its position to the
 * OnSubCategorySelected listener. The isCourses flag, fixed at construction, picks whether the
 * course count or the listing count is shown. The flag set through isFromSearch() decides whether
 * a tap also records the tapped position and redraws every row before the listener runs.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.listeners.OnSubCategorySelected

import kotlinx.android.synthetic.main.item_search_category.view.*

import java.util.ArrayList

class SearchCategoryAdapter(
    var mContext: Context,
    var arrayListListingShape: ArrayList<CategoriesData.categoriesItem>,
    var onSubCategorySelected: OnSubCategorySelected,
    var isCourses: Boolean
) : RecyclerView.Adapter<SearchCategoryAdapter.ViewHolder>() {
    private var isSelectedPostion = 0
    private var isFromSearch = false
    /**
     * Setting this to true makes taps only notify the listener, without storing the position or
     * rebinding rows.
     */
    fun isFromSearch(isFromSearch: Boolean) {
        this.isFromSearch = isFromSearch
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.item_search_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayListListingShape.size
    }

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        viewholder.itemView.nameTV.text = arrayListListingShape[position].name
        if (isCourses) {
            // Counts above 20 collapse to one label: a coursesCount of 35 shows "20+", while
            // exactly 20 shows "20".
            if (arrayListListingShape[position].coursesCount > 20) {
                viewholder.itemView.listingCount.text = "20+"
            } else {
                // Concatenating onto an empty string turns the integer count into text.
                viewholder.itemView.listingCount.text =
                    "" + arrayListListingShape[position].coursesCount
            }
        } else {
            if (arrayListListingShape[position].listingsCount > 20) {
                viewholder.itemView.listingCount.text = "20+"

            } else {
                viewholder.itemView.listingCount.text =
                    "" + arrayListListingShape[position].listingsCount
            }
        }

        // The default_image placeholder is shown while the icon URL loads.
        Glide.with(viewholder.itemView.context)
            .load(arrayListListingShape[position].icon_url)
            .apply(RequestOptions().placeholder(R.drawable.default_image))
            .into(viewholder.itemView.catIV)

    }

    /**
     * Declared inner so the click handler can read and change the adapter's list, flags and
     * selected position.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var parent: RelativeLayout

        init {
            parent = itemView.findViewById(R.id.parent)
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val position = adapterPosition
                    // The position is NO_POSITION while the holder is detached or a layout is
                    // pending, and indexing the list with it would fail.
                    if (position == RecyclerView.NO_POSITION) return
                    if (!isFromSearch) {
                        isSelectedPostion = position
                        notifyDataSetChanged()
                    }

                    // The !! throws if the tapped item's name is null.
                    onSubCategorySelected.onSubCategorySelected(
                        arrayListListingShape.get(position).name!!, arrayListOf(), position
                    )
                }
            })
        }
    }

    private fun setTextViewMargen(holder: ViewHolder, viewholder: ViewHolder) {
        val lp = holder.itemView.nameTV
            .layoutParams as ViewGroup.MarginLayoutParams
        lp.setMarginStart(10)
        viewholder.itemView.nameTV.layoutParams = lp
    }


}
