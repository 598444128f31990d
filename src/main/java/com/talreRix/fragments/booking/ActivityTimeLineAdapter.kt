/*
 * Renders a vertical timeline of booking activity entries in a RecyclerView, each row showing a
 * reformatted timestamp, an action text, a status marker and a connector line. The entries arrive
 * through notifyData, which swaps in the caller's list and redraws every row. Until then the list
 * is empty and nothing is shown.
 */
package com.talreRix.fragments.booking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.models.myBooking.MybookingModel

class ActivityTimeLineAdapter : RecyclerView.Adapter<ActivityTimeLineAdapter.ViewHolder>() {
    private lateinit var mContext: Context
    /**
     * Starts empty, so getItemCount returns 0 if the adapter is attached before notifyData is
     * first called.
     */
    private var rescheduleActivity: ArrayList<MybookingModel.ActivityTimeline> =
        ArrayList<MybookingModel.ActivityTimeline>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val view: View = LayoutInflater.from(parent.context).inflate(
            R.layout.activity_timeline_adapter,
            parent, false
        )
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return rescheduleActivity.size
    }

    /**
     * The timestamp is passed to DateUtils with the input pattern dd-MM-yyyy hh:mm and the output
     * pattern dd MMM yyyy, hh:mm aa, and datetime must be non-null or the !! throws. Rows are
     * recycled, so the marker and the line are both set on every bind rather than left at a
     * default. With a single entry, position 0 is also the last one, so it gets the green marker
     * and no line.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView.findViewById(R.id.tvDateTime) as TextView).setText(
            DateUtils.getApiDateFromate(
                rescheduleActivity[position].datetime!!,
                "dd-MM-yyyy hh:mm",
                "dd MMM yyyy, hh:mm aa"
            )
        );
        (holder.itemView.findViewById(R.id.tvActivity) as TextView).setText(
            rescheduleActivity[position].action
        );

        // The newest entry gets the highlighted marker
        if (position == 0) {
            (holder.itemView.findViewById(R.id.ivCircle) as ImageView).setImageResource(R.drawable.green_circle_small)
        } else {
            (holder.itemView.findViewById(R.id.ivCircle) as ImageView).setImageResource(R.drawable.grey_circle_small)
        }

        // No connecting line below the last entry
        if (position == rescheduleActivity.size - 1) {
            (holder.itemView.findViewById(R.id.ivLine) as ImageView).visibility = View.GONE
        } else {
            (holder.itemView.findViewById(R.id.ivLine) as ImageView).visibility = View.VISIBLE
        }
    }

    /**
     * Keeps a reference to the given list, not a copy. Later edits the caller makes to that list
     * reach the RecyclerView only after another notify call.
     */
    fun notifyData(rescheduleActivity: ArrayList<MybookingModel.ActivityTimeline>) {
        this.rescheduleActivity = rescheduleActivity
        notifyDataSetChanged()

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
