/*
 * Adapts a list of courses for a RecyclerView. Each row shows a title, the author's name, a
 * content summary, a cover image and a status area chosen from the course's completion state. The
 * context and course label are captured when a holder is created, so binding relies on
 * onCreateViewHolder having run first. notifyData swaps in a new list and redraws every row. Row
 * clicks report the holder's adapter position to the one registered ItemCallBack.
 */
package com.talreRix.fragments.mycourses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.courses.MyCourses
import kotlinx.android.synthetic.main.my_courses_layout.view.*

class CoursesAdapter(var myCoursesList: ArrayList<MyCourses>) :
    RecyclerView.Adapter<CoursesAdapter.ViewHolder>() {
    // Stays null until onItemClickCallBack is called, and clicks before then do nothing.
    var clickCalBack: ItemCallBack? = null
    var coursesLable = ""
    private var mContext: Context? = null


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewtype: Int
    ): CoursesAdapter.ViewHolder {
        mContext = parent.context
        // Re-read from config for each new holder. It is appended to the "start" text for courses
        // with no progress.
        coursesLable = Dependencies.getConfig(mContext!!).courseLable
        val v = LayoutInflater.from(mContext).inflate(
            R.layout.my_courses_layout,
            parent,
            false
        )
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return myCoursesList.size
    }

    fun notifyData(allProductList: ArrayList<MyCourses>) {
        // The adapter keeps the caller's list object itself, so later changes to that list show up
        // on the next bind.
        this.myCoursesList = allProductList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        val modulesData = myCoursesList[position]

        viewholder.itemView.titleTV.text = modulesData.title
        // coursesAuther must be non-null for every course, or binding throws.
        viewholder.itemView.expertNameTV.text = modulesData.coursesAuther!!.givenName + " " + modulesData.coursesAuther!!.familyName

        viewholder.itemView.lessionCountTV.text = modulesData.contentString


        // Each branch sets the visibility of all three status views because recycled holders would
        // otherwise keep a previous row's state. Completed shows only completedTV, a positive
        // percent shows the progress bar, and anything else shows the start text.
        if (modulesData.courseCompleted) {
            viewholder.itemView.completedTV.visibility = View.VISIBLE
            viewholder.itemView.progressRL.visibility = View.GONE
            viewholder.itemView.startCourseTV.visibility = View.GONE
        } else {
            viewholder.itemView.completedTV.visibility = View.GONE

            if (modulesData.completedPercent > 0) {
                viewholder.itemView.startCourseTV.visibility = View.GONE
                viewholder.itemView.progressRL.visibility = View.VISIBLE

                // The bar gets the value truncated by toInt, while the label prints the value's
                // own string form.
                viewholder.itemView.progressBar.progress = modulesData.completedPercent.toInt()
                viewholder.itemView.percentTV.text = "${modulesData.completedPercent}%"
            } else {
                viewholder.itemView.startCourseTV.text =
                    "${mContext!!.getString(R.string.start_)} $coursesLable"
                viewholder.itemView.startCourseTV.visibility = View.VISIBLE
                viewholder.itemView.progressRL.visibility = View.GONE
            }
        }

        // A null or blank URL falls back to the default image. Otherwise the placeholder shows
        // while Glide loads the cover.
        if (modulesData.coverPictureUrl != null && modulesData.coverPictureUrl!!.isNotBlank()) {
            val option = RequestOptions().placeholder(R.drawable.other_user_placeholder)
            Glide.with(mContext!!)
                .load(modulesData.coverPictureUrl)
                .apply(option)
                .into(viewholder.itemView.imageIV)
        } else {
            // Setting the drawable here also clears a cover left over from a recycled holder.
            viewholder.itemView.imageIV.setImageDrawable(
                ContextCompat.getDrawable(mContext!!, R.drawable.default_image)
            )
        }
    }

    fun onItemClickCallBack(callBack: ItemCallBack) {
        clickCalBack = callBack
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while an item's removal
                // awaits layout, and it is passed on unchecked.
                clickCalBack?.onClickItem(adapterPosition)
            }
        }

    }

    interface ItemCallBack {
        fun onClickItem(po: Int)
    }
}
