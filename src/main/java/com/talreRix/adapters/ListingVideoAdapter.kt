/*
 * Shows listing media as thumbnail cards in a RecyclerView. Items with type 1 are drawn from
 * videoThumbnailUrl with the play icon shown, and every other type loads getImageUrl with the icon
 * hidden. isSmallView chooses, in onBindViewHolder, between cards with fixed margins and
 * full-width cards 400 pixels high. A tap stores the position in selectedPosition and then passes
 * it to the listener given to setOnItemClickListener, so that listener has to be registered before
 * any card can be tapped.
 */
package com.talreRix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.models.product.ListingImage

import java.util.ArrayList

class ListingVideoAdapter() : RecyclerView.Adapter<ListingVideoAdapter.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    var videoList: ArrayList<ListingImage> = arrayListOf()
    /**
     * -1 means no card has been tapped yet; each tap overwrites it with the holder's adapter
     * position.
     */
    var selectedPosition = -1
    var isSmallView: Boolean = false

    /**
     * Keeps the caller's list itself, so later changes to that list appear once the adapter is
     * notified.
     */
    constructor(slotList: ArrayList<ListingImage>, isSmallView: Boolean) : this() {
        this.videoList = slotList
        this.isSmallView = isSmallView
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<CardView>(R.id.videoCard).setOnClickListener {
                // Set before the listener runs, so the listener can read the new selection.
                selectedPosition = adapterPosition
                onItemClickListener!!.onItemClick(itemView.findViewById<CardView>(R.id.videoCard)!!, adapterPosition)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.listing_video_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    /**
     * Replaces the whole list and redraws every row; the argument must be non-null.
     */
    fun notifyData(newList: ArrayList<ListingImage>?) {
        videoList = newList!!
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isSmallView) {
            // The cast requires the card's parent to be a RelativeLayout; the margins are pixels:
            // left 0, top 10, right 20, bottom 0.
            val params = holder.itemView.findViewById<CardView>(R.id.videoCard).layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 10, 20, 0)
            holder.itemView.findViewById<CardView>(R.id.videoCard).layoutParams = params
        } else {
            // New params carry no margins, so a card that was bound in small mode loses them here.
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                400
            )
            holder.itemView.findViewById<CardView>(R.id.videoCard).layoutParams = params
        }
        when {
            videoList[position].type == 1 -> {
                Glide.with(holder.itemView.context)
                    .load(videoList[position].videoThumbnailUrl)
                    .apply(RequestOptions().placeholder(R.drawable.default_image))
                    .fitCenter()
                    .into(holder.itemView.findViewById(R.id.videoThumeIV))
                holder.itemView.findViewById<ImageView>(R.id.videoIcon).visibility = View.VISIBLE
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.videoIcon).visibility = View.GONE
                Glide.with(holder.itemView.context)
                    .load(videoList[position].getImageUrl)
                    .apply(RequestOptions().placeholder(R.drawable.default_image))
                    .into(holder.itemView.findViewById(R.id.videoThumeIV))
            }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
