/*
 * Shows each category item's name in a chip and reports taps to an OnSubCatCoursesSelected
 * listener. onBindViewHolder sets the chip text and picks its colour from the item id, and each
 * ViewHolder installs one click listener when it is created. The adapter keeps the list it was
 * given and reads it by position both when binding and when a chip is tapped.
 */
package com.talreRix.fragments.mycourses.courses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.fragments.homepage.models.CategoriesData
import com.talreRix.listeners.OnSubCatCoursesSelected

/**
 * Courses category selection Chip adapter
 */
class CoursesChipAdapter(var mContext: Context, var arrayListListingShape: ArrayList<CategoriesData.categoriesItem>, var onSubCategorySelected: OnSubCatCoursesSelected) : RecyclerView.Adapter<CoursesChipAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.chip_layout_category, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrayListListingShape.size
    }

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        (viewholder.itemView.findViewById<View>(R.id.chiptextview) as TextView).text = arrayListListingShape[position].name

        // An id of -1 marks the one style that differs: for example, an item with id -1 gets black
        // text, and an item with id 5 gets black_70.
        if (arrayListListingShape[position].id != -1) {
            (viewholder.itemView.findViewById<View>(R.id.chiptextview) as TextView)
                .setTextColor(ContextCompat.getColorStateList(mContext, R.color.black_70))
        } else {
            (viewholder.itemView.findViewById<View>(R.id.chiptextview) as TextView)
                .setTextColor(ContextCompat.getColorStateList(mContext, R.color.black))
        }
    }

    inner class ViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // The position is read at click time, so it matches the item currently bound to
                // this holder, not the one bound when the listener was set.
                val itemPosition = adapterPosition
                // Reports the item's name, which must be non-null, along with an empty list and
                // the tapped position.
                onSubCategorySelected.onSubCategorySelected(arrayListListingShape[itemPosition].name!!, arrayListOf(), itemPosition)
            }
        }

    }

}
