/*
 * Shows a user's favourite products in a RecyclerView, using a list or a grid row layout chosen by
 * one flag for every row. Binding fills the title, location, price label, rating and first listing
 * image, and a row tap passes the product and its position to onProductSelectedListener. In grid
 * mode an unlike control sends an update request with enable 0; once the call succeeds, the
 * product is removed from allProductList and onFavouriteitemselected is notified.
 * isShowCommentAndRating is read from the config when holders are created and is then used when
 * grid rows are bound.
 */
package com.talreRix.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnProductSelectedListener
import com.talreRix.listeners.onFavouriteitemselected
import com.talreRix.models.BaseModel
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import kotlinx.android.synthetic.main.item_all_product_gridview_listing.view.*
import kotlinx.android.synthetic.main.item_all_product_listview_listing.view.*

import java.util.ArrayList

/**
 * The constructor values are copied into mutable fields, so updateList can later swap both the
 * list and the layout mode.
 */
class FavouriteAdapter(
    onProductSelectedListener: OnProductSelectedListener,
    allProductList: ArrayList<ProductDescription>,
    context: Context,
    isListView: Boolean,
    onFavouriteitemselected: onFavouriteitemselected
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onProductSelectedListener: OnProductSelectedListener = onProductSelectedListener
    private var allProductList: ArrayList<ProductDescription> = allProductList
    var context: Context = context
    private var isListView = isListView
    /**
     * View type codes; getItemViewType returns one of these two for every position.
     */
    private val listView = 0
    private val gridView = 1
    /**
     * Refreshed from config.showComments in each onCreateViewHolder, which RecyclerView runs
     * before binding a new holder, so grid binds read the current setting.
     */
    private var isShowCommentAndRating = true
    private var onFavouriteitemselected: onFavouriteitemselected = onFavouriteitemselected
    override fun getItemCount(): Int {
        return allProductList.size
    }

    /**
     * The adapter keeps the passed ArrayList itself rather than a copy, so later removals also
     * change the caller's list object; notifyDataSetChanged makes RecyclerView query view types
     * again, so a mode flip gets holders inflated with the other layout.
     */
    fun updateList(allProductList: ArrayList<ProductDescription>, isListView: Boolean) {
        this.allProductList = allProductList
        this.isListView = isListView
        notifyDataSetChanged()
    }

    /**
     * Dispatches on the holder's own view type rather than isListView, so each holder fills the
     * layout it was inflated with.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == listView) {
            val config = Dependencies.getConfig(context)
            // In list mode, title, priceEnabled, listAvgRating and listingImages must be non-null
            // for the item, because the !! operators throw otherwise.
            holder.itemView.tvProductNameList.text = allProductList[position].title!!.capitalize()
            holder.itemView.tvLocationList.text = allProductList[position].location?.googleAddress
            if (allProductList.size > 0) {
                val isPriceAvailable = allProductList[position].priceEnabled!!
                if (!isPriceAvailable) {
                    holder.itemView.tvStartingPriceList.visibility = View.GONE
                } else {
                    holder.itemView.tvStartingPriceList.visibility = View.VISIBLE
                }

                // If currencySymbol is "$", getPriceInDecimals returns "12.50" and unitType is
                // "night", the label becomes "$12.50/Night"; the outer capitalize only changes a
                // leading lowercase letter.
                if (allProductList[position].unitType != null) {
                    holder.itemView.tvStartingPriceList.text =
                        ((allProductList[position].currencySymbol + allProductList[position].getPriceInDecimals()) +
                                "/" + allProductList[position].unitType?.capitalize()).capitalize()
                } else {
                    holder.itemView.tvStartingPriceList.text =
                        allProductList[position].currencySymbol + allProductList[position].getPriceInDecimals()
                }

                val rating = allProductList[position].listAvgRating!!
                // A rating of zero or below hides the label, while 4.5 is shown as "4.5".
                if (rating <= 0.0) {
                    holder.itemView.ratingListTV.visibility = View.GONE
                } else {
                    holder.itemView.ratingListTV.visibility = View.VISIBLE
                    holder.itemView.ratingListTV.text = allProductList[position].listAvgRating!!.toFloat().toString()
                }

                if (allProductList.size > 0) {
                    if (allProductList[position].listingImages?.size!! > 0) {
                        if (!Utils.isEmpty(allProductList[position].listingImages?.get(0)?.getImageUrl)) {
                            // The Glide load is posted to the image view's queue and shows
                            // default_image as its placeholder; with no images or an empty first
                            // URL, the default image is set at once and replaces whatever a reused
                            // row showed.
                            holder.itemView.ivProductList.post {
                                Glide.with(context)
                                    .load(allProductList[position].listingImages?.get(0)?.getImageUrl)
                                    .apply(RequestOptions().placeholder(R.drawable.default_image))
                                    .into(holder.itemView.ivProductList)

                            }
                        } else {
                            holder.itemView.ivProductList.setImageResource(R.drawable.default_image)
                        }
                    } else {
                        holder.itemView.ivProductList.setImageResource(R.drawable.default_image)
                    }
                } else {
                    holder.itemView.ivProductList.setImageResource(R.drawable.default_image)
                }
                // The listener captures the position used at bind time; notifyDataSetChanged after
                // a removal rebinds rows so this position is refreshed.
                holder.itemView.setOnClickListener(View.OnClickListener {
                    onProductSelectedListener.onProductSelected(
                        allProductList[position],
                        position
                    )
                })
                holder.itemView.setOnClickListener(View.OnClickListener {
                    onProductSelectedListener.onProductSelected(
                        allProductList[position],
                        position
                    )
                })
            }
        } else if (viewType == gridView) {
            val config = Dependencies.getConfig(context)
            holder.itemView.tvProductNameGrid.text = allProductList[position].title?.capitalize()
            holder.itemView.tvLocationGrid.text = allProductList[position].location?.googleAddress
            if (allProductList.size > 0) {
                val isPriceAvailable = allProductList[position].priceEnabled!!
                if (!isPriceAvailable) {
                    holder.itemView.tvStartingPriceGrid.visibility = View.GONE
                } else {
                    holder.itemView.tvStartingPriceGrid.visibility = View.VISIBLE
                }
                // Grid rows hide the review count when the config turns comments off.
                if (isShowCommentAndRating) {
                    holder.itemView.tvReviewsGrid.visibility = View.VISIBLE
                } else {
                    holder.itemView.tvReviewsGrid.visibility = View.GONE
                }
                if (allProductList[position].unitType != null) {
                    holder.itemView.tvStartingPriceGrid.text =
                        ((allProductList[position].currencySymbol + allProductList[position].getPriceInDecimals()) +
                                "/" + allProductList[position].unitType?.capitalize()).capitalize()
                } else {
                    holder.itemView.tvStartingPriceGrid.text =
                        allProductList[position].currencySymbol + allProductList[position].getPriceInDecimals()
                }
                // The grid shows the rating through setScore on the rating view instead of as
                // text, so listAvgRating must be non-null here as well.
                holder.itemView.rbProductRatingGrid.setScore(allProductList[position].listAvgRating!!.toFloat())

                // A reviewCount of 3 gives "3 " followed by the review string resource.
                holder.itemView.tvReviewsGrid.text =
                    allProductList[position].reviewCount.toString() + " " + context.getString(
                        R.string.review
                    )

                if (allProductList[position].listingImages?.size!! > 0) {
                    if (!Utils.isEmpty(allProductList[position].listingImages?.get(0)?.getImageUrl)) {
                        holder.itemView.ivProductGrid.post {
                            Glide.with(context)
                                .load(allProductList[position].listingImages?.get(0)?.getImageUrl)
                                .apply(RequestOptions().placeholder(R.drawable.default_image))
                                .into(holder.itemView.ivProductGrid)
                        }
                    } else {
                        holder.itemView.ivProductGrid.setImageResource(R.drawable.default_image)
                    }
                } else {
                    holder.itemView.ivProductGrid.setImageResource(R.drawable.default_image)
                }

                // The unlike control is made visible on every grid row, because every item in this
                // adapter is already a favourite.
                holder.itemView.rl_UnlikeGrid.visibility=View.VISIBLE


                holder.itemView.setOnClickListener(View.OnClickListener {
                    onProductSelectedListener.onProductSelected(
                        allProductList[position],
                        position
                    )
                })
                // Reads holder.adapterPosition when the click happens, because earlier removals
                // can shift rows after binding; NO_POSITION, for example while the row is being
                // removed, makes the click do nothing.
                holder.itemView.rl_UnlikeGrid.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val currentPosition = holder.adapterPosition
                        if (currentPosition == RecyclerView.NO_POSITION) return
                        hit_FavouriteApi(
                            allProductList!!.get(currentPosition).listingId,
                            0,
                            holder.itemView,
                            currentPosition
                        )
                    }

                })

            }
        }
    }

    /**
     * Sends listing_id, person_id, session_token and enable; the grid click passes 0 for enable.
     * favorite must be non-null because of the !! operator, and posi must be a valid index when
     * the call is made.
     */
    private fun hit_FavouriteApi(
        productID: Int?,
        favorite: Int?,
        itemView: View,
        posi: Int
    ) {


        val params = CommonParams.Builder()
            .add("listing_id", productID.toString())
            .add("person_id", Dependencies.getPersonID(context))
            .add("session_token", Dependencies.getSessionToken(context))
            .add("enable", favorite!!)
            .build()
        // The product is captured before the asynchronous call so that success can find the same
        // object even if positions change meanwhile.
        val item = allProductList[posi]


        // context is cast to Activity for ResponseResolver, so this adapter must be built with an
        // Activity context or the cast throws.
        RestClient.getApiInterface(context)
            .updatefavourite(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(
                context as Activity?, false, true
            ) {
                override fun success(baseModel: BaseModel) {

                    // Runs only after the unfavourite call succeeds. The item is looked up again
                    // by identity, since rows may have been removed since the tap; if it is
                    // already gone, nothing is removed.
                    val index = allProductList.indexOfFirst { it === item }
                    if (index >= 0) {
                        allProductList.removeAt(index)
                        notifyItemRemoved(index)
                    }
                    // This rebinds every row so that the positions captured in the row click
                    // listeners match the shortened list.
                    notifyDataSetChanged()
                    // Runs after every successful call, including when the item had already left
                    // the list.
                    onFavouriteitemselected.markfavourite(1, 1)


                }

                // On failure the list is left unchanged, so the row stays on screen; the error is
                // only logged.
                override fun failure(error: APIError) {
                    Log.e("favourite", error.toString())
                }
            })

    }


    /**
     * config.showComments must be non-null; any view type other than listView gets the grid
     * layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val config = Dependencies.getConfig(context)
        isShowCommentAndRating = config.showComments!!
        if (viewType == listView) {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_product_listview_listing,
                parent, false
            )
            return ListViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.item_all_product_gridview_listing,
                parent, false
            )
            return GridViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isListView) listView else gridView
    }


    /**
     * Both holders have no fields of their own; the bind code reaches the row views through
     * synthetic accessors on itemView.
     */
    inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
