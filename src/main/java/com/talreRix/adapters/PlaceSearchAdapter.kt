/*
 * Shows place-autocomplete predictions as rows of main and secondary text. Tapping a row clears
 * the list and hands that prediction to onAddressSelected when the internet check passes, or shows
 * a no-internet snackbar otherwise. refreshAdapterDataSet rebuilds the adapter's own list, and
 * getItemCount treats a null list as empty.
 */
package com.talreRix.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.Utility.placeapi.Predictions
import com.talreRix.listeners.OnItemListener

class PlaceSearchAdapter(
    private var onItemListener: OnItemListener,
    private var mContext: Context,
    private var addressPredictionList: ArrayList<Predictions>?

) :
    RecyclerView.Adapter<PlaceSearchAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvAddress: AppCompatTextView = itemView.findViewById(R.id.tvAddress)
        var tvAddressDescription: AppCompatTextView = itemView.findViewById(R.id.tvAddressDescription)
        var llPlaceParent: LinearLayout = itemView.findViewById(R.id.llPlaceParent)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_place_search, parent, false
        )

        return ViewHolder(view)
    }

    override fun getItemCount() = addressPredictionList?.size ?: 0


    /**
     * A null argument resets to a new empty list, while a non-null one is copied element by
     * element into the adapter's list.
     */
    fun refreshAdapterDataSet(addressPredictionList: ArrayList<Predictions>?) {
        if (addressPredictionList == null)
            this.addressPredictionList = ArrayList()
        else {
            if (this.addressPredictionList == null)
                this.addressPredictionList = ArrayList()
            this.addressPredictionList?.clear()
            this.addressPredictionList?.addAll(addressPredictionList)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads holder.adapterPosition rather than the position parameter.
        val predictions = addressPredictionList?.get(holder.adapterPosition)
        holder.tvAddress.text = predictions?.structuredFormatting?.mainText
        holder.tvAddressDescription.text = predictions?.structuredFormatting?.secondaryText
        // The listener is replaced on each bind and captures this row's prediction, so it stays
        // valid after the list is cleared.
        holder.llPlaceParent.setOnClickListener {
            if (Utils.internetCheck(mContext)) {
                // The list is emptied before the callback, so the suggestions disappear as soon as
                // a place is chosen.
                refreshAdapterDataSet(null)
                predictions?.let { it1 -> onItemListener.onAddressSelected(it1) }

            } else {
                // The cast requires mContext to be an Activity.
                Utils.snackBar(
                    mContext as Activity,
                    mContext.getString(R.string.no_internet_connection),
                    0
                )
            }
        }
    }

}
