/*
 * Shows promo codes in a RecyclerView. Each row shows the code, the description and, when the
 * promo has a minimum order amount, a line whose wording depends on the checkout type. A tap on a
 * row's apply button sends that row's PromoModel to the listener registered through
 * setOnItemClickListener.
 */
package com.talreRix.fragments.checkout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.models.PromoModel
import kotlinx.android.synthetic.main.promo_layout.view.*

class AllPromoAdapter(var promoList: ArrayList<PromoModel>?, var checkoutType: Int?, var currency: String)
    : RecyclerView.Adapter<AllPromoAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    private lateinit var mContext: Context
    private var selectionPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.promo_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // promoList must be non-null before the RecyclerView asks for a count or binds a row.
        return promoList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.codeTV.text = promoList!![position].promoCode
        holder.itemView.descriptionTV.text = promoList!![position].description
        // Only a minimum above zero shows the line. For example, with type 1 or 2, currency "$"
        // and a minimum of 50, the text is the booking string, a space, then "$50". Any other type
        // uses the courses string instead.
        if (promoList!![position].minimumOrderAmount > 0) {
            holder.itemView.validtionTV.visibility = View.VISIBLE
            if (checkoutType == 1 || checkoutType == 2) {
                holder.itemView.validtionTV.text = holder.itemView.context.getString(R.string.vaild_on_booking_above) + " " + currency + promoList!![position].minimumOrderAmount
            } else {
                holder.itemView.validtionTV.text = holder.itemView.context.getString(R.string.vaild_on_courses_above) + " " + currency + promoList!![position].minimumOrderAmount
            }
        } else {
            // Row views are recycled, so hiding the line here keeps a row bound earlier with a
            // minimum from showing stale text.
            holder.itemView.validtionTV.visibility = View.GONE
        }
    }

    // Swaps the list reference and redraws every row.
    fun notifyData(newList: ArrayList<PromoModel>?) {
        promoList = newList!!
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onItemClick(promoData: PromoModel)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    // The click handler is attached once per holder. adapterPosition is read at tap time, so it
    // follows whichever row the holder currently shows.
    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        init {
            this.itemView.applyBT.setOnClickListener {
                selectionPosition = adapterPosition
                if (onItemClickListener != null) {
                    onItemClickListener!!.onItemClick(promoList!![adapterPosition])
                }
            }
        }
    }
}
