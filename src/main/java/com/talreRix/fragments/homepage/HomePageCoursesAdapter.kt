/*
 * Supplies ten course rows and forwards row taps through the ItemCallBack interface. The context
 * is taken from the parent in onCreateViewHolder. Each ViewHolder registers its click listener
 * once at creation and reads clickCalBack only at tap time, so a callback set later through
 * onItemClickCallBack still takes effect.
 */
package com.talreRix.fragments.homepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.models.courses.MyCourses

import java.util.ArrayList

class HomePageCoursesAdapter : RecyclerView.Adapter<HomePageCoursesAdapter.ViewHolder>() {

    private lateinit var mContext: Context
    var clickCalBack: ItemCallBack? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.similer_courses_layout, parent, false))

    }

    /**
     * Asks RecyclerView to rebind every row.
     */
    fun notifyData(allProductList: ArrayList<MyCourses>) {
        notifyDataSetChanged()
    }

    fun onItemClickCallBack(callBack: ItemCallBack) {
        this.clickCalBack = callBack
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects the row's current place, and
                // it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                clickCalBack?.onClickItem(adapterPosition)
            }
        }
    }

    interface ItemCallBack {
        fun onClickItem(po: Int)
    }
}
