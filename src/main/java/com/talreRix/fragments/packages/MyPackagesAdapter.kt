/*
 * Binds a list of purchased packages to rows that show the price, the remaining appointments,
 * sessions and courses, and an action button. onCreateViewHolder stores the context and AppConfig
 * in fields, and onBindViewHolder and setButtonState read them for strings and labels, so rows can
 * only be bound after a holder has been created. Each counter with a nonzero total shows its own
 * text line and updates the button through setButtonState. A tap on the button goes to the
 * registered ItemCallBack unless that row's package is expired.
 */
package com.talreRix.fragments.packages

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.product.PackagesData

import kotlinx.android.synthetic.main.my_packages_layout.view.*

import java.util.ArrayList

class MyPackagesAdapter(
        var packagesList: ArrayList<PackagesData>
) : RecyclerView.Adapter<MyPackagesAdapter.ViewHolder>() {
    var marketPlaceType = -1
    private var mContext: Context? = null

    var clickCalBack: ItemCallBack? = null

    var appConfig: AppConfig? = null
    /**
     * Each new holder reads the context and config again; the bind code relies on these fields
     * with !!.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        mContext = parent.context
        appConfig = Dependencies.getConfig(mContext!!)
        val view = LayoutInflater.from(mContext).inflate(R.layout.my_packages_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Swaps the whole list reference and rebinds every row, with no per-item diff.
     */
    fun notifyData(packagesList: ArrayList<PackagesData>) {
        this.packagesList = packagesList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = packagesList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = packagesList[position]


        // With a discount, the discounted amount is the main price and the full price is shown
        // struck through; without one, the full price takes the main slot.
        if (data.discountPriceDouble > 0)

        {
            holder.itemView.discountPriceTV.text=data.currencySymbol + "" + data.discountPriceDouble

            holder.itemView.priceTV.text=data.currencySymbol + "" + data.priceCentsAsDouble

            holder.itemView.priceTV.setPaintFlags(holder.itemView.priceTV.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
        }
        else
        {
            holder.itemView.discountPriceTV.text=data.currencySymbol + "" + data.priceCentsAsDouble

            holder.itemView.priceTV.text=""
            // Rows are recycled, so the struck-through flag set for a discounted row must be
            // cleared here; this sets every paint flag to zero.
            holder.itemView.priceTV.setPaintFlags(0)
        }

        holder.itemView.packageNameTV.text = data.title!!

        // A zero total hides the row's text; for example, appointmentsLeft 3 and appointmentsCount
        // 5 show "3/5", then the appointment label and the "left" string.
        if (data.appointmentsCount == 0)
        {
            holder.itemView.line1.visibility = View.GONE
            holder.itemView.durationTV.visibility = View.GONE
        }
        else {
            holder.itemView.line1.visibility = View.VISIBLE
            holder.itemView.durationTV.visibility = View.VISIBLE

            holder.itemView.line1.text =  data.appointmentsLeft.toString() + "/" + data.appointmentsCount+" "+appConfig!!.appointmentLabel+" "+mContext!!.getString(R.string.left)

            holder.itemView.durationTV.text = data.duration.toString() + " " + mContext!!.getString(R.string.mins) + "/" + appConfig!!.consultLabel

            // setButtonState depends only on data, so calling it again from the session and course
            // blocks gives the same result.
            setButtonState(data.isExpired, holder, data)
        }

        if (data.sessionsCount == 0)
        {
            holder.itemView.line2.visibility = View.GONE
        }
        else {
            holder.itemView.line2.visibility = View.VISIBLE

            holder.itemView.line2.text = data.sessionsLeft.toString() + "/" + data.sessionsCount+" "+appConfig!!.sessionLabel+" "+mContext!!.getString(R.string.left)


            setButtonState(data.isExpired,holder,data)

        }

        if (data.coursesCount == 0)
        {
            holder.itemView.line3.visibility = View.GONE
        }
        else
        {
            holder.itemView.line3.visibility = View.VISIBLE

            holder.itemView.line3.text = data.coursesLeft.toString() + "/" + data.coursesCount+" "+appConfig!!.coursesLabel+" "+mContext!!.getString(R.string.left)

            setButtonState(data.isExpired,holder,data)
        }
    }

    /**
     * The button is hidden only when appointments, courses and sessions all have some left; for
     * example, 2, 0 and 1 left leave it visible.
     */
    private fun setButtonState(
            isExpred: Boolean,
            holder: ViewHolder,
            data: PackagesData
    )
    {
        if (data.appointmentsLeft >0 && data.coursesLeft > 0 && data.sessionsLeft > 0)
        {
            holder.itemView.buyNowTV.visibility = View.GONE
        }
        else
        {
            holder.itemView.buyNowTV.visibility = View.VISIBLE

            when {
                // Expired packages get a dimmed button with the expired text, and the click
                // handler below ignores them.
                isExpred -> {
                    holder.itemView.buyNowTV.alpha = (0.5f)
                    holder.itemView.buyNowTV.text = mContext!!.getString(R.string.expired)
                }
                else -> {
                    holder.itemView.buyNowTV.alpha = (1.0f)
                    // Packages that include appointments offer booking; otherwise the button
                    // offers enrolment.
                    if (data.appointmentsCount >0)
                    {
                        holder.itemView.buyNowTV.text = mContext!!.getString(R.string.book_now)
                    }
                    else
                    {
                        holder.itemView.buyNowTV.text = mContext!!.getString(R.string.enroll_now)
                    }

                }
            }
        }
    }

    /**
     * Has the same effect as assigning clickCalBack directly.
     */
    fun onItemClickCallBack(callBack: ItemCallBack) {
        clickCalBack = callBack
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        /**
         * The listener is attached once per holder and reads the position when tapped, so it still
         * works after the holder is rebound to another row.
         */
        init {
            itemView.buyNowTV.setOnClickListener {
                if (clickCalBack != null && !packagesList[absoluteAdapterPosition].isExpired) {
                    clickCalBack!!.onClickItem(
                            absoluteAdapterPosition
                    )
                }
            }
        }
    }

    /**
     * Receives the adapter position of the tapped row, which indexes packagesList.
     */
    interface ItemCallBack
    {
        fun onClickItem(po: Int)

    }
}
