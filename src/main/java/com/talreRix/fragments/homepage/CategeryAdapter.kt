/*
 * Shows each category as a row with its name and a Glide-loaded icon, and reports taps to the
 * listener. onCreateViewHolder inflates home_category_view, onBindViewHolder fills the row from
 * the list entry at that position and wires the click, and getItemCount reads the same list, so
 * the list must be non-null before the RecyclerView asks for rows.
 */
package com.talreRix.fragments.homepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.fragments.homepage.models.CategoriesData.categoriesItem
import com.talreRix.listeners.OnListItemSelectedListeners
import kotlinx.android.synthetic.main.home_category_view.view.*

class CategeryAdapter(
        private var mContext: Context,
        private var arrayListCategory: ArrayList<categoriesItem>?,
        var onListItemSelectedListeners: OnListItemSelectedListeners?,
        var categoryType: Int
) : RecyclerView.Adapter<CategeryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(mContext).inflate(R.layout.home_category_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.nameTV.text = arrayListCategory!![position].name
        // A null icon_url becomes an empty string, so Glide shows the error drawable; the image is
        // resized to 300 by 200 pixels.
        Glide.with(mContext).load(arrayListCategory!![position].icon_url ?: "").apply(RequestOptions().override(300, 200).placeholder(R.drawable.default_image).error(R.drawable.default_image)).into(viewHolder.itemView.catIV)


        viewHolder.itemView.setOnClickListener {
            // The tapped category is wrapped in a one-element list and tagged "Category" plus
            // categoryType, for example "Category2" for type 2, so the receiver can tell which
            // strip fired; the index passed is the position captured at bind time.
            var arrayList = java.util.ArrayList<Any>()
            arrayList.add(arrayListCategory!![position])
            onListItemSelectedListeners?.onListItemSelected("Category$categoryType", arrayList, position)
        }
    }

    override fun getItemCount(): Int {
        return arrayListCategory!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
