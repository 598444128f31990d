/*
 * Renders a list of ExpertProfileData as either grid cards or list rows, chosen by adapterViewType
 * for every item at once, since getItemViewType returns that field for each position.
 * onCreateViewHolder inflates the matching layout and caches the app config, and onBindViewHolder
 * then fills in the name, rating, circular avatar and booking count. Each holder's init wires its
 * container's click to the single listener stored by setOnItemClickListener, passing the container
 * view and adapter position. Binding branches on adapterViewType itself, so the field should be
 * set before holders are created or rebound. notifyData swaps in a new list and redraws every row.
 */
package com.talreRix.fragments.expertProfileflow

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.ExpertProfileData

import java.util.ArrayList

/**
 * The list is read by position on every bind, so it must only be changed through notifyData or
 * followed by a notify call.
 */
class ExpertProfileAdapter(
    var onlineArrayList: ArrayList<ExpertProfileData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Any value other than VIEW_TYPE_GRID selects the list layout.
     */
    var adapterViewType = VIEW_TYPE_GRID
    var isFromHome=false//If list is open from home page
    /**
     * Set on each onCreateViewHolder and read during binding for appointmentLabel; RecyclerView
     * always creates a holder before binding one, so it is initialised in time.
     */
    private lateinit var appconfig:AppConfig
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        appconfig = Dependencies.getConfig(parent.context)
        return if (adapterViewType == VIEW_TYPE_GRID)
            View1ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.expert_profile_view, parent, false)
            )
        else
            View2ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.expert_profile_listview, parent, false)
            )
    }

    override fun getItemCount(): Int {
        return onlineArrayList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(onlineArrayList: ArrayList<ExpertProfileData>?) {
        // A null argument throws NullPointerException here. A full data-set change is signalled,
        // so every visible row is rebound.
        this.onlineArrayList = onlineArrayList!!
        notifyDataSetChanged()
    }

    /**
     * Returning one type for all positions keeps holders of a single layout in the recycled pool.
     */
    override fun getItemViewType(position: Int): Int {
        return adapterViewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val data: ExpertProfileData = onlineArrayList[position]

        if (adapterViewType == VIEW_TYPE_GRID) {
            //If list is open from home page
            if (isFromHome) {
                // Home-page cards get a fixed width from the _190dp dimension and a start margin
                // of 40 raw pixels, not dp.
                holder.itemView.findViewById<RelativeLayout>(R.id.parentExpertRLL).apply {
                    val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.width = holder.itemView.resources.getDimensionPixelSize(R.dimen._190dp)
                    layoutParams.marginStart=40
                    this.layoutParams = layoutParams
                }
                //Hide the Price Grid
                holder.itemView.findViewById<RelativeLayout>(R.id.rlStartingPriceGrid).visibility = View.GONE
            } else {
                // Both branches set the layout params, so a recycled holder that was sized for the
                // home page is reset here rather than keeping the fixed width.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, // Width
                    LinearLayout.LayoutParams.WRAP_CONTENT  // Height
                )
                holder.itemView.findViewById<RelativeLayout>(R.id.parentExpertRLL).layoutParams =
                    params

                //Show the Price Grid
                holder.itemView.findViewById<RelativeLayout>(R.id.rlStartingPriceGrid).visibility = View.VISIBLE
            }
            holder.itemView.findViewById<TextView>(R.id.expertNameGridTv).text =
                "${data.givenName} ${data.familyName}"
            // The rating is shown only when averageRating is above zero. The grid text uses
            // ratingDecimals, while the list branch uses averageRating; for example, 4.5 with 12
            // reviews reads "4.5 (12)".
            if(data.averageRating>0) {
                holder.itemView.findViewById<TextView>(R.id.ratingGridTV).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.ratingGridTV).text =
                    data.ratingDecimals.toString() + " (" + data.reviewsCount + ")"
            }else{
                holder.itemView.findViewById<TextView>(R.id.ratingGridTV).visibility = View.GONE
            }
            // An empty URL loads the placeholder drawable directly; otherwise the same drawable is
            // shown while the remote image loads. Both paths are circle-cropped.
            if(data.imageUrl.isEmpty()) {
               Glide.with(
                   holder.itemView.context
                   ).load(R.drawable.ic_profile_placeholder).circleCrop()
                    .into(
                        holder.itemView.findViewById<ImageView>(R.id.expertProfileImageGrid)
                    )
            }
            else {
                Glide.with(
                    holder.itemView.context
                    ).load(data.imageUrl)
                    .apply(
                        RequestOptions().placeholder(
                            R.drawable.ic_profile_placeholder
                        )
                    )
                    .circleCrop()
                    .into(
                        holder.itemView.findViewById<ImageView>(R.id.expertProfileImageGrid)
                    )
            }

            // The text joins the count, the configured appointment label and the localized done
            // string with spaces. INVISIBLE keeps the row's space, unlike the GONE used for the
            // grid rating.
            if(data.totalBookings>0){
                holder.itemView.findViewById<TextView>(R.id.consultationDoneGridTV).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.consultationDoneGridTV).text =
                    data.totalBookings.toString() + " " + appconfig.appointmentLabel+ " " + holder.itemView.context.getString(R.string.done)
            }else{
                holder.itemView.findViewById<TextView>(R.id.consultationDoneGridTV).visibility = View.INVISIBLE
            }

        } else {
            holder.itemView.findViewById<TextView>(R.id.expertNameTv).text =
                "${data.givenName} ${data.familyName}"
            if(data.averageRating>0) {
                holder.itemView.findViewById<TextView>(R.id.ratingTV).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.ratingTV).text =
                    data.averageRating.toString() + " (" + data.reviewsCount + ")"
            }else{
                // The list layout keeps the rating's space when hidden, whereas the grid collapses
                // it.
                holder.itemView.findViewById<TextView>(R.id.ratingTV).visibility = View.INVISIBLE
            }

            if(data.imageUrl.isEmpty()) {
                Glide.with(
                    holder.itemView.context
                ).load(R.drawable.ic_profile_placeholder).circleCrop()
                    .into(
                        holder.itemView.findViewById<ImageView>(R.id.expertProfileImage)
                    )
            }
            else {
                Glide.with(
                    holder.itemView.context
                ).load(data.imageUrl)
                    .apply(
                        RequestOptions().placeholder(
                            R.drawable.ic_profile_placeholder
                        )
                    )
                    .circleCrop()
                    .into(
                        holder.itemView.findViewById<ImageView>(R.id.expertProfileImage)
                    )
            }
            // Same booking text as the grid branch, written to the list layout's own view ids.
            if(data.totalBookings>0){
                holder.itemView.findViewById<TextView>(R.id.consultationDoneTV).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.consultationDoneTV).text =
                    data.totalBookings.toString() + " " + appconfig.appointmentLabel + " " + holder.itemView.context.getString(R.string.done)
            }else{
                holder.itemView.findViewById<TextView>(R.id.consultationDoneTV).visibility = View.INVISIBLE
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * The click handler is attached once per holder, not per bind, and reads
     * absoluteAdapterPosition at click time so it reflects the item currently bound. That position
     * can be NO_POSITION while the item is being removed.
     */
    inner class View1ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<LinearLayout>(R.id.gridLL).setOnClickListener {
                // No listener registered means clicks are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(
                        itemView.findViewById<LinearLayout>(R.id.gridLL),
                        absoluteAdapterPosition
                    )
                }
            }
        }
    }

    /**
     * Mirrors the grid holder but listens on the list layout's listLL container.
     */
    inner class View2ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<LinearLayout>(R.id.listLL).setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(
                        itemView.findViewById<LinearLayout>(R.id.listLL),
                        absoluteAdapterPosition
                    )
                }
            }
        }
    }

    companion object {
        /**
         * These values double as the RecyclerView view types returned by getItemViewType.
         */
        const val VIEW_TYPE_GRID: Int = 1
        const val VIEW_TYPE_LIST: Int = 2
    }
}
