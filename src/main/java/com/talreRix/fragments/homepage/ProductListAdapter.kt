/*
 * Shows a list of product listings in a RecyclerView, either as full-width rows or as grid cards,
 * and forwards item taps to an OnProductItemListeners callback with the category name and
 * position. A single flag, isListView, picks one view type for every item, so a switch through
 * updateList makes RecyclerView build new holders of the other layout. onCreateViewHolder loads
 * the app config into appConfig, and onBindViewHolder reads it for the featured badge and the
 * distance unit, so binding relies on a holder having been created first. isFromHome and
 * isShowDistance are set from outside and shape the card layout and the location lines.
 */
package com.talreRix.fragments.homepage

import android.app.Activity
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
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.OnProductItemListeners
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.product.ProductDescription

/**
 * productList is swapped by updateList and updateListItem; catName is passed unchanged to every
 * click callback.
 */
class ProductListAdapter(
    private var mContext: Activity, var productList: ArrayList<ProductDescription>,
    var onListItemSelectedListeners: OnProductItemListeners?,
    var catName: String,
    private var isListView: Boolean

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var isShowCommentAndRating: Boolean = true
    /**
     * Stays null until the first onCreateViewHolder call; onBindViewHolder dereferences it with !!
     * when it checks the featured badge and, if isShowDistance is on, the distance unit.
     */
    private var appConfig: AppConfig? = null
    /**
     * View type codes returned by getItemViewType; 0 selects the row layout and 1 the grid card
     * layout.
     */
    private val gridView = 1
    private val listView = 0
    private var isShowDistance: Boolean = false
    /**
     * Read only in the grid ViewHolder's init, so it must be set before grid holders are inflated;
     * holders that already exist keep the layout they were built with.
     */
    private var isFromHome: Boolean = false

    fun isFromHome(b: Boolean){
        isFromHome = b
    }
    /**
     * Replaces the data and may flip between row and grid mode; notifyDataSetChanged rebinds
     * everything, so a mode change reaches every visible item.
     */
    fun updateList(allProductList: ArrayList<ProductDescription>, isListView: Boolean) {
        this.productList = allProductList
        this.isListView = isListView
        this.isUserLogin = Dependencies.isUserLogin(mContext)
        this.notifyDataSetChanged()
    }
    /**
     * Only position po is redrawn, so the caller must not have changed any other entry in the new
     * list.
     */
    fun updateListItem(allProductList: ArrayList<ProductDescription>, po: Int) {
        this.productList = allProductList
        this.isUserLogin = Dependencies.isUserLogin(mContext)
        notifyItemView(po)
    }
    private var isUserLogin = false

    /**
     * No redraw is triggered here; the new flag shows up only on the next bind, so callers set it
     * before the data arrives or notify afterwards.
     */
    fun isShowDistance(showDistance: Boolean) {
        this.isShowDistance = showDistance
        this.isUserLogin = Dependencies.isUserLogin(mContext)
    }

    /**
     * Every view is given an explicit visibility or content on each branch because holders are
     * recycled; a badge hidden for one listing would otherwise stay hidden for the next listing
     * bound into that holder.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The row branch needs a non-null title, priceEnabled, listAvgRating, listingImages,
        // person and inventoryEnabled, since each is read with !!.
        if (viewHolder.itemViewType == listView) {
            viewHolder.itemView.findViewById<TextView>(R.id.tvProductNameList).text =
                productList[position].title!!.capitalize()
            if (productList.size > 0) {
                // INVISIBLE rather than GONE keeps the price line's space, so rows with and
                // without prices stay aligned.
                if (!productList[position].priceEnabled!!) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvStartingPriceList).visibility =
                        View.INVISIBLE
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvStartingPriceList).visibility =
                        View.VISIBLE
                    // Text is the starting_at string, a space, the currency symbol and one price;
                    // with symbol "$" and price "25.00" the result is starting_at + " $25.00".
                    // Custom slot pricing uses customePriceInDecimals, otherwise priceInDecimals.
                    if (productList[position].customSlotPricingEnabled){
                        viewHolder.itemView.findViewById<TextView>(R.id.tvStartingPriceList).text =
                            mContext.getString(R.string.starting_at)+" " + productList[position].currencySymbol + productList[position].customePriceInDecimals
                    }else {
                        viewHolder.itemView.findViewById<TextView>(R.id.tvStartingPriceList).text =
                            mContext.getString(R.string.starting_at)+" " + productList[position].currencySymbol + productList[position].priceInDecimals
                    }
                }
                // A rating of 0 or less hides the label; otherwise a rating of 4 with 12 reviews
                // becomes "4.0 (12)" through toFloat().toString().
                if (productList[position].listAvgRating!! <= 0) viewHolder.itemView.findViewById<TextView>(
                    R.id.ratingListTV
                ).visibility = View.GONE else {
                    viewHolder.itemView.findViewById<TextView>(R.id.ratingListTV).visibility =
                        View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.ratingListTV).text =
                        productList[position].listAvgRating!!
                            .toFloat().toString() + " (" + productList[position].reviewCount + ")"
                }
                if (productList.size > 0) {
                    if (productList[position].listingImages!!.size > 0) {
                        // Only the first listing image is shown; Glide shows default_image while
                        // it loads, and a blank URL or an empty image list uses default_image
                        // directly.
                        if (!Utils.isEmpty(productList[position].listingImages?.get(0)?.getImageUrl)) {
                            Glide.with(mContext!!)
                                .load(productList[position].listingImages?.get(0)?.getImageUrl)
                                .apply(
                                    RequestOptions().placeholder(
                                        R.drawable.default_image
                                    )
                                ).into(
                                    viewHolder.itemView.findViewById<ImageView>(R.id.ivProductList)
                                )
                        } else {
                            viewHolder.itemView.findViewById<ImageView>(R.id.ivProductList)
                                .setImageResource(R.drawable.default_image)
                        }
                    } else {
                        viewHolder.itemView.findViewById<ImageView>(R.id.ivProductList)
                            .setImageResource(R.drawable.default_image)
                    }
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivProductList)
                        .setImageResource(R.drawable.default_image)
                }
                // The position captured here is the one bound in this call; the listener gets
                // catName, null for the second argument and that position.
                viewHolder.itemView.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (onListItemSelectedListeners != null) {
                                onListItemSelectedListeners!!.onListItemSelected(
                                    catName,
                                    null,
                                    position
                                )
                            }

                        }
                    })

                // The header shows the owner's given name and family name joined by one space.
                viewHolder.itemView.findViewById<TextView>(R.id.tvHeaderList)!!
                    .setText(productList[position].person!!.givenName + " " + productList[position].person!!.familyName)

            }
            // The badge shows only when isFeatured() is exactly 1 and the config enables featured
            // listings; a null config flag counts as off.
            if (productList[position].isFeatured() != null
                && productList[position].isFeatured() == 1
                && appConfig!!.featureListingEnabled == true
            ) {
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_featurelist).visibility =
                    View.VISIBLE
            } else {
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_featurelist).visibility =
                    View.GONE
            }
            if (isShowDistance) {
                // In row mode the distance line needs a value above zero, so a distance of 0.0
                // hides it while 0.4 shows it.
                if (productList[position].distance != null && productList[position].distance!! > 0) {
                    viewHolder.itemView.findViewById<TextView>(R.id.locationDistancelist).visibility =
                        View.VISIBLE
                    // The unit test is case-sensitive: only "imperial" gives miles and any other
                    // value gives kms.
                    if (appConfig!!.marketplaceConfigurations!!.distanceUnit.equals(
                            "imperial",
                            false
                        )
                    ) {
                        // %.2f rounds to two decimals with the default locale, so 3.456 shows as
                        // "3.46 miles away".
                        viewHolder.itemView.findViewById<TextView>(R.id.locationDistancelist).text =
                            String.format("%.2f", productList[position].distance) + " miles away"
                    } else {
                        viewHolder.itemView.findViewById<TextView>(R.id.locationDistancelist).text =
                            String.format("%.2f", productList[position].distance) + " kms away"
                    }
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.locationDistancelist).visibility =
                        View.GONE
                }
                viewHolder.itemView.findViewById<TextView>(R.id.tvLocationList).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.tvLocationList).text =
                    productList[position].location?.address
            } else {
                viewHolder.itemView.findViewById<TextView>(R.id.locationDistancelist).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<TextView>(R.id.tvLocationList).visibility =
                    View.GONE
            }
            // A sold-out badge needs inventory tracking and a quantity of exactly 0.
            if (productList[position].inventoryEnabled!! && productList[position].availableQuantity == 0) {
                // Day and night units never show the badge, even at zero quantity; the match is
                // case-sensitive, so "Day" does not count as a day unit.
                if (productList[position].unitType.equals("day", false) ||
                    productList[position].unitType.equals("night", false)
                ) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.soldOutlistIV).visibility =
                        View.GONE
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.soldOutlistIV).visibility =
                        View.VISIBLE
                }
            } else {
                viewHolder.itemView.findViewById<ImageView>(R.id.soldOutlistIV).visibility =
                    View.GONE
            }
            // The owner's duty state swaps the icon instead of hiding it, so both cases always
            // draw something.
            if (productList[position].authorOnDuty) {
                viewHolder.itemView.findViewById<ImageView>(R.id.onlineUserLIV)
                    .setImageResource(R.drawable.ic_online)
            } else {
                viewHolder.itemView.findViewById<ImageView>(R.id.onlineUserLIV)
                    .setImageResource(R.drawable.ic_no_avbl)
            }
        } else if (viewHolder.itemViewType == gridView) {
            // The grid branch expects the ViewHolder built by onCreateViewHolder for type 1,
            // because the click listener is attached to its parentRL.
            val holder = viewHolder as ViewHolder
            viewHolder.itemView.findViewById<TextView>(R.id.tvProductNameGrid).text =
                productList[position].title?.capitalize()
            // In grid mode title is read with ?. but priceEnabled, listAvgRating, person and
            // listingImages still use !!.
            if (productList.size > 0) {
                if (!productList[position].priceEnabled!!) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvStartingPriceGrid).visibility =
                        View.INVISIBLE
                } else {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvStartingPriceGrid).visibility =
                        View.VISIBLE
                    if (productList[position].customSlotPricingEnabled){
                        viewHolder.itemView.findViewById<TextView>(R.id.tvStartingPriceGrid).text =
                            mContext.getString(R.string.starting_at)+" " + productList[position].currencySymbol + productList[position].customePriceInDecimals
                    }else {
                        viewHolder.itemView.findViewById<TextView>(R.id.tvStartingPriceGrid).text =
                            mContext.getString(R.string.starting_at)+" " + productList[position].currencySymbol + productList[position].priceInDecimals
                    }
                }
                // Unlike the row layout, a missing rating leaves the grid label INVISIBLE, so the
                // card keeps its height.
                if (productList[position].listAvgRating!! <= 0) viewHolder.itemView.findViewById<TextView>(
                    R.id.ratingTV
                ).visibility = View.INVISIBLE else {
                    viewHolder.itemView.findViewById<TextView>(R.id.ratingTV).visibility =
                        View.VISIBLE
                    viewHolder.itemView.findViewById<TextView>(R.id.ratingTV).text =
                        productList[position].listAvgRating!!
                            .toFloat().toString() + " (" + productList[position].reviewCount + ")"
                }


                if (productList[position].authorOnDuty) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.onlineUerIV)
                        .setImageResource(R.drawable.ic_online)
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.onlineUerIV)
                        .setImageResource(R.drawable.ic_no_avbl)
                }

                // Same owner-name header as the row layout, shown in tvHeader.
                viewHolder.itemView.findViewById<TextView>(R.id.tvHeader)!!
                    .setText(productList[position].person!!.givenName + " " + productList[position].person!!.familyName)

                if (productList[position].listingImages!!.size > 0) {
                    if (!Utils.isEmpty(productList[position].listingImages?.get(0)?.getImageUrl)) {
                        Glide.with(mContext!!)
                            .load(productList[position].listingImages?.get(0)?.getImageUrl)
                            .apply(
                                RequestOptions().placeholder(
                                    R.drawable.default_image
                                )
                            ).into(
                                viewHolder.itemView.findViewById<ImageView>(R.id.ivProductGrid)
                            )


                    } else {
                        viewHolder.itemView.findViewById<ImageView>(R.id.ivProductGrid)
                            .setImageResource(R.drawable.default_image)
                    }
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivProductGrid)
                        .setImageResource(R.drawable.default_image)
                }


            } else {
                viewHolder.itemView.findViewById<ImageView>(R.id.ivProductGrid)
                    .setImageResource(R.drawable.default_image)
            }
            // Each grid card's root view carries its bound position as its tag.
            viewHolder.itemView.tag = position

            if (isShowDistance) {
                // The grid test truncates with toInt() and accepts zero, so both 0.0 and 0.4 pass
                // and show "0.00" or "0.40"; only values that truncate below zero hide the line.
                if (productList[position].distance != null && productList[position].distance!!.toInt() >= 0) {
                    viewHolder.itemView.findViewById<TextView>(R.id.locationDistance).visibility =
                        View.VISIBLE
                    if (appConfig!!.marketplaceConfigurations!!.distanceUnit.equals(
                            "imperial",
                            false
                        )
                    ) {
                        holder.itemView.findViewById<TextView>(R.id.locationDistance).text =
                            String.format("%.2f", productList[position].distance) + " miles away"
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.locationDistance).text =
                            String.format("%.2f", productList[position].distance) + " kms away"

                    }
                } else {
                    holder.itemView.findViewById<TextView>(R.id.locationDistance).visibility =
                        View.GONE
                }
                viewHolder.itemView.findViewById<TextView>(R.id.tvLocationGrid).visibility =
                    View.VISIBLE
                viewHolder.itemView.findViewById<TextView>(R.id.tvLocationGrid).text =
                    productList[position].location?.address

            } else {
                holder.itemView.findViewById<TextView>(R.id.locationDistance).visibility =
                    View.GONE
                viewHolder.itemView.findViewById<TextView>(R.id.tvLocationGrid).visibility =
                    View.GONE
            }

            // In grid mode taps are caught on parentRL instead of on the whole item view.
            holder.parentRL.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (onListItemSelectedListeners != null) {
                            onListItemSelectedListeners!!.onListItemSelected(
                                catName,
                                null,
                                position
                            )
                        }
                    }
                })
            // Grid version of the featured check, using the same three conditions as the row
            // layout.
            if (productList[position].isFeatured() != null
                && productList[position].isFeatured() == 1
                && appConfig!!.featureListingEnabled == true
            ) {
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_featuregrid).visibility =
                    View.VISIBLE
            } else {
                viewHolder.itemView.findViewById<ImageView>(R.id.iv_featuregrid).visibility =
                    View.GONE
            }

        }
    }


    /**
     * Runs for each new holder, not once, so config and login state are read again every time
     * RecyclerView inflates a view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // showComments is read with !!, so a config without it fails here before any view is
        // inflated.
        this.isShowCommentAndRating = Dependencies.getConfig(mContext).showComments!!
        this.appConfig = Dependencies.getConfig(mContext)
        this.isUserLogin = Dependencies.isUserLogin(mContext)
        // Row mode inflates a plain ViewHolderList; grid mode inflates the card layout into the
        // inner ViewHolder, which sets up its own layout params.
        if (viewType == listView) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_all_product_listview_listing, parent, false)

            return ViewHolderList(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.listing_grid_layout, parent, false)
            return ViewHolder(view)
        }
    }


    override fun getItemCount(): Int {
        return productList.size
    }

    /**
     * The position is ignored; every item has the same type, taken from isListView at the time of
     * the call.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isListView) listView else gridView
    }

    /**
     * Redraws one item through notifyItemChanged; updateListItem uses it after swapping in the new
     * list.
     */
    fun notifyItemView(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Inner class so its init can read isFromHome and mContext from the adapter.
     */
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var parentRL: RelativeLayout

        init {
            parentRL = itemView!!.findViewById(R.id.parentRLL)
            // On the home screen each card gets a fixed width from the _200dp dimension, which
            // suits a horizontal strip instead of a full-width column.
            if (isFromHome){
                // The cast requires the layout params from the inflated card to be
                // MarginLayoutParams.
                val marginParams = parentRL.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.width = mContext.resources.getDimensionPixelSize(R.dimen._200dp)
                // These margins are raw pixels, not dp, so the gap between cards changes with
                // screen density.
                marginParams.marginStart = 50
                marginParams.marginEnd = 50
                parentRL.layoutParams = marginParams
            }else {
                // Outside the home screen the card fills the parent's width and wraps its height;
                // these new params replace the inflated ones, so any margins from the layout XML
                // are dropped.
                parentRL.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }


    }

    /**
     * The row layout needs no cached views; onBindViewHolder looks up every child by id on its
     * itemView.
     */
    inner class ViewHolderList(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
}
