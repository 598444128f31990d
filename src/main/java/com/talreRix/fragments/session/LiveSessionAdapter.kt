/*
 * Lists session time slots with name, price, date, time range and an enroll button. The button
 * label comes from the app config read in the secondary constructor; when that label is empty, a
 * string resource is used. A tap on the button records selectedPosition and passes the button and
 * its position to the listener. The listener must be set before any tap because the click handler
 * dereferences it with !!.
 */
package com.talreRix.fragments.session

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.appdata.Dependencies
import com.talreRix.models.SessionTimeSlotModule
import kotlinx.android.synthetic.main.session_item_view.view.*

class LiveSessionAdapter() : RecyclerView.Adapter<LiveSessionAdapter.ViewHolder>() {
    // Set in onCreateViewHolder, which runs before a holder is first bound, so onBindViewHolder
    // can read it.
    private lateinit var mContext: Context
    private var onItemClickListener: OnItemClickListener? = null
    var slotList: ArrayList<SessionTimeSlotModule> = ArrayList()
    // -1 means no slot was tapped; only the click handler changes it, and binding does not read
    // it.
    var selectedPosition: Int=-1
    var lessonLable:String=""


    constructor(mContext:Context,slotList : ArrayList<SessionTimeSlotModule>) : this() {
        this.slotList = slotList
        lessonLable=Dependencies.getConfig(mContext).enrollLabel
        this.selectedPosition=selectedPosition
    }
    interface OnItemClickListener {
        fun onItemClick(view: View , position: Int)
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.enrollTV.setOnClickListener{
                selectedPosition=adapterPosition
                onItemClickListener!!.onItemClick(itemView.enrollTV,adapterPosition)
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.session_item_view, parent, false)
            )

    }

    override fun getItemCount(): Int {
        return slotList.size
    }
    fun notifyData(newList: ArrayList<SessionTimeSlotModule>?) {
        this.slotList = newList!!
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An empty config label falls back to the enroll string resource.
        if (lessonLable.isEmpty()){
            holder.itemView.enrollTV.text = mContext.getString(R.string.enroll)
        }
        else{
            holder.itemView.enrollTV.text = lessonLable
        }
        val item= slotList[position]
        holder.itemView.sessionNameTV.text=item.name
        holder.itemView.dateTv.text

        holder.itemView.timeTv.text

        // The free branch leaves priceTV visibility as it is; a paid slot makes it visible and
        // shows the currency symbol directly followed by the price text.
        if (item.isFree){
            holder.itemView.priceTV.text=holder.itemView.context.getString(R.string.free)
        }
        else{
            holder.itemView.priceTV.visibility=View.VISIBLE
            holder.itemView.priceTV.text=item.currencySymbol+item.price
        }


        // startTime and endTime must be non-null; both are parsed with a literal 'Z' and shown on
        // a 12-hour clock, giving text such as "09:30 AM-10:30 AM".
        val startTimes= DateUtils.getApiDateFromate(item.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")
        val endTimes=DateUtils.getApiDateFromate(item.endTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")

        val date = DateUtils.getApiDateFromate(item.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, dd MMM yyyy")
        holder.itemView.timeTv.text="$startTimes-$endTimes"
        holder.itemView.dateTv.text=date

    }


    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    // Every position reports its own view type, so a pooled holder is only rebound at the position
    // it was created for.
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
