/*
 * Binds product listings to grid cards showing author name, title, price, average rating, first
 * image, featured badge and online status, and passes taps to the listener together with catName.
 * onCreateViewHolder reloads the app config from Dependencies on every inflation and caches it in
 * two fields that onBindViewHolder reads; binding always follows the creation of some holder, so
 * the cache is filled first. notifyItemView lets callers refresh a single card after its product
 * changes.
 */
package com.talreRix.fragments.homepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnListItemSelectedListeners
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.product.ProductDescription
import kotlinx.android.synthetic.main.home_page_listing.view.*

class HomePageListingAdapter(
        private var mContext: Context,
        private var productList: ArrayList<ProductDescription>?,
        var onListItemSelectedListeners: OnListItemSelectedListeners?,
        var catName: String
) : RecyclerView.Adapter<HomePageListingAdapter.ViewHolder>() {

    // Refilled from the config's showComments on each onCreateViewHolder; the !! there throws if
    // the config leaves it null.
    private var isShowCommentAndRating = true
    private var appConfig: AppConfig? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        isShowCommentAndRating = Dependencies.getConfig(mContext).showComments!!
        appConfig = Dependencies.getConfig(mContext)
        val view = LayoutInflater.from(mContext).inflate(R.layout.home_page_listing, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (productList!![position].person != null) {
            // The header joins given and family name with a space; without a person it is cleared,
            // because a recycled view may still hold an earlier product's text.
            viewHolder.itemView.findViewById<TextView>(R.id.tvHeader).text = "${productList!![position].person!!.givenName} ${productList!![position].person!!.familyName}"
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.tvHeader).text = ""
        }
        viewHolder.itemView.findViewById<TextView>(R.id.tvProductNameGrid).text = productList!![position].title?.capitalize()
        // A positive priceFloat shows the starting_at string, the currency symbol and
        // priceInDecimals, so "$" and "12.50" give "... $12.50"; zero or less shows the free
        // string.
        if (productList!![position].priceFloat > 0) {
            viewHolder.itemView.priceTV.text = "${mContext.getString(R.string.starting_at)} ${productList!![position].currencySymbol}${productList!![position].priceInDecimals}"
        } else {
            viewHolder.itemView.priceTV.text = viewHolder.itemView.context.getString(R.string.free)
        }

        val rating = productList!![position].listAvgRating!!
        // A rating of zero or less hides the field; otherwise it is shown as a float, so 4 becomes
        // "4.0".
        if (rating <= 0) {
            viewHolder.itemView.ratingTV.visibility = View.GONE
        } else {
            viewHolder.itemView.ratingTV.visibility = View.VISIBLE
            viewHolder.itemView.ratingTV.text = rating.toFloat().toString()
        }

        val listingImages = productList!![position].listingImages

        // An empty image list loads an empty string so the error drawable appears; otherwise only
        // the first image's URL is used.
        Glide.with(mContext).load(if (listingImages!!.isEmpty()) {
            ""
        } else {
            listingImages!![0].getImageUrl
        }).apply(RequestOptions().placeholder(R.drawable.default_image).error(R.drawable.default_image)).into(viewHolder.itemView.findViewById<ImageView>(R.id.ivProductGrid))

        // The listener receives the product at the holder's current adapterPosition, but the
        // bind-time position as the index.
        viewHolder.itemView.setOnClickListener {
            val list = ArrayList<Any>()
            list.add(productList!![viewHolder.adapterPosition])
            onListItemSelectedListeners!!.onListItemSelected(catName, list, position)
        }
        // The featured badge needs isFeatured equal to 1 and featureListingEnabled true in the
        // cached config; every other case hides it.
        if (productList!![position].isFeatured != null && productList!![position].isFeatured!! == 1 && appConfig!!.featureListingEnabled == true) {
            viewHolder.itemView.findViewById<ImageView>(R.id.iv_featuregrid).visibility = View.VISIBLE
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.iv_featuregrid).visibility = View.GONE
        }

        // authorOnDuty picks the online icon and otherwise the unavailable icon; both branches set
        // an image, so a recycled view never keeps the previous one.
        if (productList!![position].authorOnDuty) {
            viewHolder.itemView.findViewById<ImageView>(R.id.onlineUerIV).setImageResource(R.drawable.ic_online)
        } else {
            viewHolder.itemView.findViewById<ImageView>(R.id.onlineUerIV).setImageResource(R.drawable.ic_no_avbl)

        }
    }

    override fun getItemCount(): Int {
        return productList!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    // Rebinds only the card at this position via notifyItemChanged.
    fun notifyItemView(position: Int) {
        notifyItemChanged(position)
    }
}
