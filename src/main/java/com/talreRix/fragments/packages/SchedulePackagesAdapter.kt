/*
 * Shows a list of packages as cards, where row 0 is always a single-appointment option and every
 * other row shows a package's price, discount and what it includes. onCreateViewHolder stores the
 * context and config in fields, and onBindViewHolder reads them with !!, so binding relies on a
 * holder having been created first. A tap on a card's buy button goes through ViewHolder, which
 * records the row in selectedPosition and passes it to the callback set through
 * onItemClickCallBack. notifyData swaps in a new list and redraws every row.
 */
package com.talreRix.fragments.packages

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.product.PackagesData

class SchedulePackagesAdapter(var packagesList: ArrayList<PackagesData>) :
    RecyclerView.Adapter<SchedulePackagesAdapter.ViewHolder>() {
    /**
     * Holds the absolute adapter position of the last tapped buy button, starting at 0 before any
     * tap.
     */
    var selectedPosition = 0
    var clickCalBack: ItemCallBack? = null

    private var mContext: Context? = null
    var config: AppConfig? = null
    var courseLable: String = ""
    /**
     * Stores the parent's context and the config in fields on each holder creation so that
     * onBindViewHolder can build labels from them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        config = Dependencies.getConfig(mContext!!)
        courseLable = Dependencies.getConfig(mContext!!).coursesLabel
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.schedule_withpackages_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * Keeps the given list reference rather than a copy; notifyDataSetChanged then rebinds every
     * visible row.
     */
    fun notifyData(packagesList: ArrayList<PackagesData>) {
        this.packagesList = packagesList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return packagesList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val obj = packagesList[position]
        holder.itemView.findViewById<TextView>(R.id.packageNameTV).text = obj.title
        holder.itemView.findViewById<TextView>(R.id.discountPriceTV).text =
            obj.currencySymbol + obj.price
        // Row 0 is treated as the single-appointment entry whatever its data holds: line3 is
        // hidden, line1 and line2 get fixed text, and the struck-through price is blanked.
        if (position==0){
            holder.itemView.findViewById<AppCompatTextView>(R.id.line3).visibility = View.GONE
            holder.itemView.findViewById<AppCompatTextView>(R.id.line1).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.line2).visibility = View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.line1).text=mContext!!.getString(R.string.single) + " " + config!!.appointmentLabel
            holder.itemView.findViewById<TextView>(R.id.buyNowTV).text="${mContext!!.getString(R.string.by_single)} ${config!!.appointmentLabel}"
            holder.itemView.findViewById<AppCompatTextView>(R.id.line2).text=mContext!!.getString(R.string.multiple_duration)
            holder.itemView.findViewById<TextView>(R.id.priceTV).text = ""
            // price is unwrapped with !!, so a null price throws; a price of 0 or below shows the
            // free string instead of an amount.
            if (obj.price!!>0){
                holder.itemView.findViewById<TextView>(R.id.discountPriceTV).text =
                    obj.currencySymbol + obj.price
            }else{
                holder.itemView.findViewById<TextView>(R.id.discountPriceTV).text =
                    mContext!!.getString(R.string.free)
            }
        }else{
            // Only a purchased, unexpired package gets the current-plan styling. Both branches set
            // the text, the colour and the background, so a recycled view never keeps the other
            // row's style.
            if (obj.purchasedByViewer && !obj.isExpired) {
                holder.itemView.findViewById<TextView>(R.id.buyNowTV).text =
                    mContext!!.getString(R.string.your_current_plan)
                holder.itemView.findViewById<TextView>(R.id.buyNowTV)
                    .setBackgroundResource(R.drawable.button_border)
                holder.itemView.findViewById<TextView>(R.id.buyNowTV)
                    .setTextColor(ContextCompat.getColor(mContext!!, R.color.colorAccent))

            } else {
                holder.itemView.findViewById<TextView>(R.id.buyNowTV).text =
                    mContext!!.getString(R.string.buy_package)
                holder.itemView.findViewById<TextView>(R.id.buyNowTV)
                    .setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
                holder.itemView.findViewById<TextView>(R.id.buyNowTV)
                    .setBackgroundResource(R.drawable.button_rounded)
            }
            // With a discount, for example a discountPriceDouble of 9.0, a priceCentsAsDouble of
            // 15.0 and the symbol "$", the main price shows "$9.0" and priceTV shows "$15.0"
            // struck through.
            if (obj.discountPriceDouble>0){
                holder.itemView.findViewById<TextView>(R.id.discountPriceTV).text =
                    obj.currencySymbol + obj.discountPriceDouble
                holder.itemView.findViewById<TextView>(R.id.priceTV).text =
                    obj.currencySymbol + (obj.priceCentsAsDouble)
                // ORs the strike-through flag into the existing paint flags so the other flags
                // stay as they are.
                holder.itemView.findViewById<TextView>(R.id.priceTV).setPaintFlags(
                    holder.itemView.findViewById<TextView>(
                        R.id.priceTV
                    ).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                )
            }else{
                holder.itemView.findViewById<TextView>(R.id.discountPriceTV).text =
                    obj.currencySymbol + (obj.priceCentsAsDouble)
                holder.itemView.findViewById<TextView>(R.id.priceTV).text =""

                // clear any strikethrough left from a recycled view
                holder.itemView.findViewById<TextView>(R.id.priceTV).setPaintFlags(
                    0
                )
            }
            // Each count shows or hides its own line in both branches, because row 0 and earlier
            // bindings may have left these recycled views in another state. A count of 0 hides the
            // line.
            if (obj.appointmentsCount==0){
                holder.itemView.findViewById<AppCompatTextView>(R.id.line1).visibility = View.GONE
                holder.itemView.findViewById<AppCompatTextView>(R.id.durationTV).visibility = View.GONE
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.line1).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.durationTV).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.line1).text=obj.appointmentsCount.toString() + " " + config!!.appointmentLabel
                // For a duration of 30, this reads as 30, the mins string, a slash and the
                // appointment label.
                holder.itemView.findViewById<AppCompatTextView>(R.id.durationTV).text=obj.duration.toString() + " " + mContext!!.getString(R.string.mins) + "/" + config!!.appointmentLabel
            }
            if (obj.sessionsCount==0){
                holder.itemView.findViewById<AppCompatTextView>(R.id.line2).visibility = View.GONE
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.line2).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.line2).text=obj.sessionsCount.toString() + " " + config!!.sessionLabel
            }
            if (obj.coursesCount==0){
                holder.itemView.findViewById<AppCompatTextView>(R.id.line3).visibility = View.GONE
            }else{
                holder.itemView.findViewById<AppCompatTextView>(R.id.line3).visibility = View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.line3).text=obj.coursesCount.toString() + " " + config!!.coursesLabel
            }
        }

    }

    /**
     * Set through onItemClickCallBack. It receives the position of the row whose buy button was
     * tapped.
     */
    interface ItemCallBack {
        fun onClickItem(position: Int)
    }

    fun onItemClickCallBack(callBack: ItemCallBack) {
        clickCalBack = callBack
    }

    // Forwards taps on the buy button to the registered callback
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.buyNowTV).setOnClickListener {
                // absoluteAdapterPosition is RecyclerView.NO_POSITION (-1) if the item is no
                // longer in the adapter, and that value is stored and forwarded as it is.
                selectedPosition = absoluteAdapterPosition
                // The callback is unwrapped with !!, so a tap before onItemClickCallBack has been
                // called throws.
                clickCalBack!!.onClickItem(absoluteAdapterPosition)
            }

        }

    }
}
