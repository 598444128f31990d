/*
 * Shows one card per package with its title, price, description and counts of appointments, group
 * sessions and courses, and hides any count row whose value is zero. Labels come from the app
 * config, which is read when a view holder is created, so binding depends on that having run
 * first. A tap on a card's buy button passes the row position to the callback set through
 * onItemClickCallBack, which must be registered before any tap. notifyData replaces the list and
 * redraws every row.
 */
package com.talreRix.fragments.packages

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.product.PackagesData

import java.util.ArrayList

class AllPackageAdapter(
    var packagesList: ArrayList<PackagesData>
) :
    RecyclerView.Adapter<AllPackageAdapter.ViewHolder>() {
    private var mContext: Context? = null
    var config: AppConfig? = null
    var courseLable: String =""

    var clickCalBack: ItemCallBack? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        // Must be set before the ViewHolder is built, because its init block reads mContext for
        // the background.
        mContext = parent.context
        // Binding reads config and courseLable, so they are filled here on each holder creation.
        config = Dependencies.getConfig(mContext!!)
        courseLable = Dependencies.getConfig(mContext!!).coursesLabel
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.package_item, parent, false)
        )
    }

    fun notifyData(packagesList: ArrayList<PackagesData>) {
        this.packagesList = packagesList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return packagesList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = packagesList[position]

        holder.itemView.findViewById<TextView>(R.id.packageNameTV).text = data.title

        holder.itemView.findViewById<TextView>(R.id.priceTV).text =
            data.currencySymbol + data.price


        holder.itemView.findViewById<TextView>(R.id.descriptionTV).text =
            data.description

        // Text is the get_ string, the count and a label, each separated by a space; for example,
        // a count of 3 gives "<get_> 3 <appointmentLabel>".
        holder.itemView.findViewById<AppCompatTextView>(R.id.appointmentsTV).text =
            mContext!!.getString(R.string.get_)
                .toString() + " " +data.appointmentsCount.toString() + " " + config!!.appointmentLabel



        holder.itemView.findViewById<AppCompatTextView>(R.id.groupSessionTv).text =
            mContext!!.getString(R.string.get_)
                .toString() + " " +data.sessionsCount.toString() + " " + config!!.sessionLabel

        holder.itemView.findViewById<AppCompatTextView>(R.id.coursesTV).text =
            mContext!!.getString(R.string.get_)
                .toString() + " " +data.coursesCount.toString() + " " + courseLable


         // The count's string form is compared to "0"; for example, sessionsCount 0 hides the row
         // and 2 shows it. Both branches set visibility because a recycled holder may still be
         // GONE from an earlier row.
         if (data.sessionsCount.toString()=="0"){
             holder.itemView.findViewById<RelativeLayout>(R.id.rlSession).visibility = View.GONE
         }else{
             holder.itemView.findViewById<RelativeLayout>(R.id.rlSession).visibility = View.VISIBLE
         }
        if (data.appointmentsCount.toString()=="0"){
            holder.itemView.findViewById<RelativeLayout>(R.id.rlAppointments).visibility = View.GONE
        }else{
            holder.itemView.findViewById<RelativeLayout>(R.id.rlAppointments).visibility = View.VISIBLE
        }
        if (data.coursesCount.toString()=="0"){
            holder.itemView.findViewById<RelativeLayout>(R.id.rlcourses).visibility = View.GONE
        }else{
            holder.itemView.findViewById<RelativeLayout>(R.id.rlcourses).visibility = View.VISIBLE
        }

    }

    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        init {
            val parentLL = view!!.findViewById<LinearLayout>(R.id.parentLL)
            parentLL.background =  ContextCompat.getDrawable(mContext!!, R.drawable.transparent_background)
            view.findViewById<TextView>(R.id.buyTV).setOnClickListener {
                // adapterPosition is read at tap time, so the callback gets the row's current
                // position; clickCalBack must already be set or this throws.
                clickCalBack!!.onClickItem(adapterPosition)
            }
        }
    }

    fun onItemClickCallBack(callBack: ItemCallBack) {
        clickCalBack = callBack
    }

    interface ItemCallBack {
        fun onClickItem(
            po: Int
        )
    }

}
