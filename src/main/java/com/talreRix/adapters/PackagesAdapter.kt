/*
 * Binds a list of PackagesData into RecyclerView rows, each showing the title, price, description,
 * a buy or purchased button, and count rows for sessions, appointments and courses.
 * onCreateViewHolder captures the context and reads the app config, and onBindViewHolder relies on
 * both, which RecyclerView guarantees by creating a holder before binding it. Taps on the buy
 * button go by adapter position to the listener from setOnItemClickListener, which must be set
 * before any tap. notifyData swaps in a new list and redraws every row.
 */
package com.talreRix.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.product.PackagesData
import kotlinx.android.synthetic.main.package_item.view.*

class PackagesAdapter(
    var packageList: ArrayList<PackagesData>,
    var currencySymbol: String
) : RecyclerView.Adapter<PackagesAdapter.ViewHolder>() {

    // Assigned only in onCreateViewHolder; onBindViewHolder reads it for strings and colours.
    private lateinit var mContext: Context
    private var onItemClickListener: OnItemClickListener? = null
    var config: AppConfig? = null
    var courseLable: String = ""
    var marketPlaceType: Int = -1

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int): ViewHolder {
        // The context and config are re-read on every holder creation, so each holder reflects the
        // config current when it was made.
        mContext = parent.context
        config = Dependencies.getConfig(mContext)
        courseLable = Dependencies.getConfig(mContext).coursesLabel
        marketPlaceType = Dependencies.getConfig(mContext).marketPlaceType

        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.package_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return packageList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = packageList[position]
        holder.itemView.packageNameTV.text = data.title
        // The symbol is prefixed with no space, so "$" and price 20 give "$20".
        holder.itemView.priceTV.text = "$currencySymbol${data.price}"
        holder.itemView.descriptionTV.text = data.description
        // Both branches set text, colour and background, so a recycled row never keeps the other
        // state's styling.
        if (data.purchasedByViewer) {
            holder.itemView.buyTV.text = mContext.getString(R.string.purchased)
            holder.itemView.buyTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            holder.itemView.buyTV.setBackgroundResource(R.drawable.transparent_background)
        } else {
            holder.itemView.buyTV.text = mContext.getString(R.string.buy)
            holder.itemView.buyTV.setBackgroundResource(R.drawable.button_rounded)
            holder.itemView.buyTV.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        }

        // The count is compared by its text form, so a count of 0 hides the row and a count of 3
        // shows it.
        if (data.sessionsCount.toString() == "0")
        {
            holder.itemView.rlSession.visibility=View.GONE
        }
        else{
            holder.itemView.rlSession.visibility=View.VISIBLE

        }
        if (data.appointmentsCount.toString() == "0")
        {
            holder.itemView.rlAppointments.visibility=View.GONE


        }
        else{
            holder.itemView.rlAppointments.visibility=View.VISIBLE
        }

        if (data.coursesCount.toString() == "0")
        {
            holder.itemView.rlcourses.visibility=View.GONE

        }
        else{
            holder.itemView.rlcourses.visibility=View.VISIBLE

        }
        // The count and label are written even when the row is hidden, and config must already be
        // loaded here.
        holder.itemView.appointmentsTV.text = "${data.appointmentsCount} " + config!!.appointmentLabel
        holder.itemView.groupSessionTv.text = "${data.sessionsCount} " + config!!.appointmentLabel
        holder.itemView.coursesTV.text = "${data.coursesCount} " + courseLable

    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is attached once per holder and reads adapterPosition at tap time, so
            // it reports the row's current position rather than the one it was bound at.
            itemView.buyTV.setOnClickListener { onItemClickListener!!.onItemClick(adapterPosition) }
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener=onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position:Int)
    }

    fun notifyData(packageList: ArrayList<PackagesData>) {
        // The caller's list object itself is stored, not copied.
        this.packageList=packageList
        notifyDataSetChanged()
    }
}
