/*
 * Lists payment gateways as rows with a name and an optional remote icon, and highlights a single
 * selected row. Tapping a row's name in ViewHolder records its position in selectedPosition,
 * reports it to the registered OnItemClickListener, then rebinds every row so onBindViewHolder
 * swaps the highlight background. notifyData replaces the whole list and rebinds the same way.
 */
package com.talreRix.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.R

class PaymentMethodAdapter() : RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

    /**
     * -1 means no row is selected, so every row gets the normal background until the first tap.
     */
    var selectedPosition = -1

    private var onItemClickListener: OnItemClickListener? = null

    var slotList = ArrayList<AddedPaymentGateway>()


    /**
     * mContext is accepted but not stored. Only the list reference is kept, so the adapter shows
     * the caller's own list object.
     */
    constructor(mContext: Context, slotList: ArrayList<AddedPaymentGateway>) : this() {
        this.slotList = slotList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.paymnet_method_view, parent, false)
        return ViewHolder(v!!)
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    override fun getItemCount(): Int {
        return slotList.size
    }


    /**
     * A null list throws at the !!. selectedPosition is not reset, so it applies to whichever
     * gateway now sits at that index.
     */
    fun notifyData(newList: ArrayList<AddedPaymentGateway>?) {
        slotList = newList!!
        notifyDataSetChanged()

    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.nameTV).text = slotList[position].gatewayName
        // The icon is only loaded when the URL is non-empty. For an empty URL the ImageView is
        // left untouched.
        if (slotList[position].gatewayImage.length > 0) {
            Glide.with(holder.itemView.context).load(slotList[position].gatewayImage).apply(RequestOptions().fitCenter().placeholder(R.drawable.default_image).centerCrop()).into(holder.itemView.findViewById<ImageView>(R.id.paymentIcon))
        }
        if (selectedPosition == position) {
            holder.itemView.findViewById<RelativeLayout>(R.id.slotRL).background = holder.itemView.context.getDrawable(R.drawable.select_payment)
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.slotRL).background = holder.itemView.context.getDrawable(R.drawable.status_bg)
        }

    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position

    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {


            itemView.findViewById<TextView>(R.id.nameTV).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    selectedPosition = adapterPosition

                    // setOnItemClickListener must have been called first, or the !! throws on the
                    // first tap.
                    onItemClickListener!!.onItemClick(itemView.findViewById<TextView>(R.id.nameTV), adapterPosition)
                    // A full rebind is needed because both the old and the new selected rows must
                    // change background.
                    notifyDataSetChanged()


                }
            })

        }
    }

}
