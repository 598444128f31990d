/*
 * A RecyclerView adapter that always shows three rows, each inflated from the course layout, and
 * binds no data to them. notifyData swaps in a new list and asks for a full redraw, but the row
 * count stays at three.
 */
package com.talreRix.fragments.otheruser

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.models.LanguageModel

import java.util.ArrayList

class EventAdapter() :
    RecyclerView.Adapter<EventAdapter.ViewHolder>() {
    var languagesList = ArrayList<LanguageModel>()

    lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.expert_courses_layout, parent, false)
        )
    }

    fun notifyData(collection: ArrayList<LanguageModel>) {
        this.languagesList = collection
        notifyDataSetChanged()
    }

    /**
     * Fixed at three whatever languagesList holds.
     */
    override fun getItemCount()=3

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    // Each position gets its own view type
    override fun getItemViewType(position: Int): Int {
        // Each row gets its own view type, so holders are never reused between rows.
        return position
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    interface OnItemClickListener {
        fun onItemClick(languageModel: LanguageModel, position: Int)
    }

}
