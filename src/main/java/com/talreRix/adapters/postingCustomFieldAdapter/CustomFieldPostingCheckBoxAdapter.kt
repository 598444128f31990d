package com.talreRix.adapters.postingCustomFieldAdapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.listeners.OnItemCheckedListener
import com.talreRix.models.AppConfig.CustomFieldOption

/**
 * Check boxes for the options of a custom field. A tap reports the option's new state to the
 * listener, which stores it on the option; the row then redraws from the option. The checked state
 * read is isSelected on the posting form and isSignUpDataChecked on sign-up.
 */
class CustomFieldPostingCheckBoxAdapter(
    private val list: ArrayList<CustomFieldOption>?,
    private val mContext: Context,
    private val listener: OnItemCheckedListener,
    private val isPosting: Boolean
) : RecyclerView.Adapter<CustomFieldPostingCheckBoxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_view_filter_checkbox, parent, false))
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = list!![position]
        holder.tvItem.text = option.title
        holder.ivCheckbox.setImageResource(if (isChecked(option)) R.drawable.vw_ic_checked_audio else R.drawable.vw_ic_uncheck_audio)
        holder.itemView.setOnClickListener {
            // The position is read at tap time rather than at bind time, since rows may have moved
            // since binding.
            val pos = holder.adapterPosition
            // Sends the negated state but does not change the option. The listener must store the
            // new state before notifyItemChanged redraws the row; otherwise the icon stays as it
            // was.
            listener.onItemChecked(ArrayList(), pos, list[pos].title ?: "", !isChecked(list[pos]))
            notifyItemChanged(pos)
        }
    }

    private fun isChecked(option: CustomFieldOption): Boolean =
        if (isPosting) option.isSelected else option.isSignUpDataChecked

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvItem: TextView = itemView.findViewById(R.id.tvItem)
        val ivCheckbox: ImageView = itemView.findViewById(R.id.ivCheckbox)
    }
}
