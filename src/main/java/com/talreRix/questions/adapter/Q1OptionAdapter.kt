/*
 * A RecyclerView adapter for a single-choice list, drawing each option as a heading and a
 * description taken from its title. Tapping a row stores its position in selectedPosition, tells
 * the optional click listener, and redraws every row. onBindViewHolder then gives the selected row
 * an accent background with white text, and every other row a white background with black text.
 * The context used for colours is captured when the first holder is created. notifyData swaps in a
 * new list without touching the selection.
 */
package com.talreRix.questions.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.models.AppConfig.CustomFieldOption

class Q1OptionAdapter(optionList: ArrayList<CustomFieldOption>) : RecyclerView.Adapter<Q1OptionAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    private var mContext: Context? = null
    /**
     * -1 means nothing is selected, so no position matches in onBindViewHolder and every row is
     * drawn unselected.
     */
    var selectedPosition = -1
    var optionList = optionList

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {

            itemView.findViewById<RelativeLayout>(R.id.rl1).setOnClickListener(object :
                    View.OnClickListener {
                override fun onClick(v: View) {

                    // adapterPosition is read at click time because recycled holders show
                    // different rows over their lifetime.
                    selectedPosition = adapterPosition

                    if (onItemClickListener != null) {
                        onItemClickListener!!.onItemClick(position = adapterPosition)
                    }
                    // A full refresh is needed so that the previously selected row is rebound and
                    // loses its highlight, not just the tapped one.
                    notifyDataSetChanged()
                }
            })
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // onBindViewHolder's mContext!! depends on this assignment, and RecyclerView always
        // creates a holder before binding it.
        mContext = parent.context
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.question_one_option, parent, false)
        return ViewHolder(view)
    }

    fun notifyData(packageList: ArrayList<CustomFieldOption>) {
        optionList = packageList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val option = optionList[position]

        if (option.title!!.isNotEmpty()) {

            // The title holds the heading and the description separated by '#'
            val splittedOption = option.title!!.split("#")

            // "Size#Large" gives heading "Size" and description "Large". A title with no '#'
            // clears the description. With "A#B#C", only "A" and "B" are shown.
            if (splittedOption.size == 1) {
                holder.itemView.findViewById<TextView>(R.id.h1).text = splittedOption[0]
                holder.itemView.findViewById<TextView>(R.id.d1).text = ""
            } else {
                holder.itemView.findViewById<TextView>(R.id.h1).text = splittedOption[0]
                holder.itemView.findViewById<TextView>(R.id.d1).text = splittedOption[1]
            }
        } else {
            // Both texts are cleared so that a recycled view does not keep the previous option's
            // text.
            holder.itemView.findViewById<TextView>(R.id.h1).text = ""
            holder.itemView.findViewById<TextView>(R.id.d1).text = ""
        }


        // Every branch sets the background and both text colours, so a recycled row never keeps
        // another row's highlight.
        if (selectedPosition == position) {
            holder.itemView.findViewById<RelativeLayout>(R.id.rl1)
                .backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(mContext!!, R.color.colorAccent))
            holder.itemView.findViewById<TextView>(R.id.h1)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
            holder.itemView.findViewById<TextView>(R.id.d1)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.rl1)
                .backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(mContext!!, R.color.white))
            holder.itemView.findViewById<TextView>(R.id.h1)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.black))
            holder.itemView.findViewById<TextView>(R.id.d1)
                .setTextColor(ContextCompat.getColor(mContext!!, R.color.black))
        }
    }


    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

}
