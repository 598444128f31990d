/*
 * Shows a list of products in a RecyclerView, either as rows or as grid cells, chosen by one flag
 * for the whole list. getItemViewType turns that flag into view type 0 or 1, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills in the title, location, price, rating,
 * first image and click handler from the product at that position. updateList swaps both the data
 * and the mode together, then redraws everything. Whether grid cells show the review count comes
 * from the app config, read each time a holder is created.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnProductSelectedListener
import com.talreRix.models.product.ProductDescription
import kotlinx.android.synthetic.main.item_all_product_gridview_listing.view.*
import kotlinx.android.synthetic.main.item_all_product_listview_listing.view.*

class MyListingAdapter(
    private var onProductSelectedListener: OnProductSelectedListener,
    private var allProductList: ArrayList<ProductDescription>, var context: Context,
    private var isListView: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    // View type codes: 0 for rows and 1 for grid cells, returned by getItemViewType and compared
    // in both create and bind.
    private var listView = 0
    // Overwritten from the config in onCreateViewHolder and read only by the grid branch of
    // onBindViewHolder.
    private var isShowCommentAndRating = true
    private var gridView = 1

    override fun getItemCount() = allProductList.size

    // Keeps the passed list itself as the adapter's data, and may change the mode; the full
    // data-set notification makes every visible item rebind and, after a mode switch, take the
    // other view type.
    fun updateList(allProductList: ArrayList<ProductDescription>, isListView: Boolean) {
        this.allProductList = allProductList
        this.isListView = isListView
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        if (holder.itemViewType == listView)
        {
            Dependencies.getConfig(context)

            // In row mode the title must be non-null, or the `!!` throws.
            holder.itemView.tvProductNameList.text =
                allProductList[position].title!!.capitalize()
            holder.itemView.tvLocationList.text = allProductList[position].location?.googleAddress

            if (allProductList.size > 0)
            {
                // priceEnabled must be non-null; when it is false, the price view is hidden but
                // its text is still filled in below.
                if (!allProductList[position].priceEnabled!!)
                {
                    holder.itemView.tvStartingPriceList.visibility = View.GONE
                } else
                {
                    holder.itemView.tvStartingPriceList.visibility = View.VISIBLE
                }
                if (allProductList[position].unitType != null) {
                    // For example, symbol "$", price 12.5 and unit "day" give "$12.5/Day"; the
                    // outer capitalize changes only the first character of the whole string.
                    holder.itemView.tvStartingPriceList.text = (allProductList[position].currencySymbol + allProductList[position].priceInDecimals.toString() + "/" + allProductList[position].unitType?.capitalize()).capitalize()
                }
                else {
                    holder.itemView.tvStartingPriceList.text = allProductList[position].currencySymbol + allProductList[position].priceInDecimals.toString()
                }
                // listAvgRating must be non-null; zero or a negative value hides the rating, while
                // 4 shows as "4.0".
                if (allProductList[position].listAvgRating!! <= 0.0)
                {
                    holder.itemView.ratingListTV.visibility = View.GONE
                }
                else
                {
                    holder.itemView.ratingListTV.visibility = View.VISIBLE
                    holder.itemView.ratingListTV.text = allProductList[position].listAvgRating!!.toFloat().toString()
                }
                // listingImages must be non-null; only the first image's URL is used, and a
                // missing or empty URL falls through to the default drawable.
                if (allProductList.size > 0 && allProductList[position].listingImages!!.size > 0 && !Utils.isEmpty(
                        allProductList[position].listingImages?.get(0)?.getImageUrl
                    )
                )
                {
                    // The Glide load runs later from the view's message queue, and the lambda
                    // reads the list and the position at that time, not at bind time.
                    holder.itemView.ivProductList.post {
                        Glide.with(context).load(allProductList[position].listingImages?.get(0)?.getImageUrl)
                            .apply(
                                RequestOptions().placeholder(
                                    R.drawable.default_image
                                )
                            ).into(holder.itemView.ivProductList)
                    }
                }
                else
                {
                    holder.itemView.ivProductList.setImageResource(R.drawable.default_image)
                }

                // The click reports the position captured when this item was bound, together with
                // the product at that index in the current list.
                holder.itemView.setOnClickListener {
                    onProductSelectedListener.onProductSelected(allProductList[position], position)
                }
            }
        } else if (holder.itemViewType == gridView)
        {
            Dependencies.getConfig(context)

            holder.itemView.tvProductNameGrid.text =
                allProductList[position].title?.capitalize()
            holder.itemView.tvLocationGrid.text = allProductList[position].location?.googleAddress
            if (allProductList.size > 0)
            {
                if (!allProductList[position].priceEnabled!!)
                {
                    holder.itemView.tvStartingPriceGrid.visibility = View.GONE
                }
                else
                {
                    holder.itemView.tvStartingPriceGrid.visibility = View.VISIBLE
                }

                // Review text is shown or hidden for every grid cell based on the config value
                // from the latest holder creation.
                if (isShowCommentAndRating)
                {
                    holder.itemView.tvReviewsGrid.visibility = View.VISIBLE
                } else
                {
                    holder.itemView.tvReviewsGrid.visibility = View.GONE
                }

                if (allProductList[position].unitType != null) {
                    holder.itemView.tvStartingPriceGrid.text = (allProductList[position].currencySymbol + allProductList[position].priceInDecimals.toString() + "/" + allProductList[position].unitType?.capitalize()).capitalize()

                } else {
                    holder.itemView.tvStartingPriceGrid.text =
                        allProductList[position].currencySymbol + allProductList[position].priceInDecimals.toString()

                }
                // In grid mode the average rating must also be non-null, and it is always passed
                // to the rating bar, even when it is zero.
                holder.itemView.rbProductRatingGrid.setScore(allProductList[position].listAvgRating!!.toFloat())
                // For example, reviewCount 3 shows as "3 " followed by the localized review label.
                holder.itemView.tvReviewsGrid.text = "${allProductList[position].reviewCount} " + context.getString(R.string.review)
                if (allProductList[position].listingImages!!.size > 0 && !Utils.isEmpty(
                        allProductList[position].listingImages?.get(0)?.getImageUrl
                    )
                )
                {
                    holder.itemView.ivProductGrid.post {
                        Glide.with(context).load(allProductList[position].listingImages?.get(0)?.getImageUrl)
                            .apply(
                                RequestOptions().placeholder(
                                    R.drawable.default_image
                                )
                            ).into(holder.itemView.ivProductGrid)
                    }
                } else
                {
                    holder.itemView.ivProductGrid.setImageResource(R.drawable.default_image)
                }

                holder.itemView.setOnClickListener {
                    onProductSelectedListener.onProductSelected(allProductList[position], position)
                }
            }
        }
    }
    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // Neither holder keeps view fields; binding reaches the child views through synthetic
    // properties on itemView.
    inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // showComments must be non-null in the config, or creating any holder throws.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            RecyclerView.ViewHolder
    {
        // Reviews are only shown when the app config allows comments
        isShowCommentAndRating = (Dependencies.getConfig(context).showComments!!)

        val holder: RecyclerView.ViewHolder

        // Any view type other than 0 gets the grid layout.
        if (viewType == listView)
        {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_product_listview_listing, parent,
                false
            )
            holder = ListViewHolder(v)
        }

        else
        {
            val v = LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_product_gridview_listing, parent,
                false
            )
            holder = GridViewHolder(v)
        }
        return holder
    }

    // The position is ignored, so every item shares one type, and a mode change only takes effect
    // after updateList notifies the RecyclerView.
    override fun getItemViewType(position: Int): Int {
        return if (isListView)
            listView
        else
            gridView
    }
}
