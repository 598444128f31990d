/*
 * Shows a list of locations, each row an image loaded by Glide with the location's title under it,
 * and forwards row taps to the listener given at construction. RecyclerView calls
 * onCreateViewHolder to inflate home_location_view rows and onBindViewHolder to fill them through
 * setImage, sizing the list by getItemCount.
 */
package com.talreRix.fragments.homepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.fragments.homepage.models.LocationsData
import com.talreRix.listeners.OnListItemSelectedListeners
import kotlinx.android.synthetic.main.home_location_view.view.*

class LocationAdapter(
        private val mContext: Context,
        private val arrayListLocation: ArrayList<LocationsData.LocationItem>?,
        var onListItemSelectedListeners: OnListItemSelectedListeners?,
        var seletedID: Int
) : RecyclerView.Adapter<LocationAdapter.ViewHolder>() {

    // Holds no view references of its own, so binding looks up the image and name views on
    // itemView each time.
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        /**
         * The list and each item's imageURL and title must all be non-null, or the !! throws a
         * NullPointerException during binding.
         */
        val strURL = arrayListLocation!![position].imageURL!!
        val locationName = arrayListLocation!![position].title!!
        setImage(strURL, viewHolder, locationName)
        /**
         * A new listener is set on every bind. It reports the tag "Location", a null item and the
         * position this row had when it was bound, and sends nothing while
         * onListItemSelectedListeners is null.
         */
        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (onListItemSelectedListeners != null) {
                    onListItemSelectedListeners?.onListItemSelected("Location", null, position)
                }
            }

        })
    }

    private fun setImage(strURL: String, viewHolder: ViewHolder, locationName: String) {
        Glide.with(mContext)
                .load(strURL)
                .fitCenter()
                .apply(RequestOptions().placeholder(R.drawable.default_image))
                .into(viewHolder.itemView.findViewById<ImageView>(R.id.image))
        viewHolder.itemView.locationNameTV.text = locationName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationAdapter.ViewHolder {
        val itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.home_location_view, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return arrayListLocation!!.size
    }
}
