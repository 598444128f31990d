/*
 * Shows a list of CoursesData as rows of similer_courses_layout in a RecyclerView, with title,
 * price or a free label, cover image, rating and author name. onCreateViewHolder stores the parent
 * context and reads the course label from Dependencies config, and binding uses both, so it relies
 * on a holder having been created first. notifyData replaces the whole list and redraws every row.
 * Row taps go, as adapter positions, to the callback set by onItemClickCallBack.
 */
package com.talreRix.fragments.mycourses.courses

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
import com.talreRix.models.courses.CoursesData
import kotlinx.android.synthetic.main.similer_courses_layout.view.*

class CoursesExploreAdapter(coursesList: ArrayList<CoursesData>) : RecyclerView.Adapter<CoursesExploreAdapter.ViewHolder>() {
    var coursesList: ArrayList<CoursesData>
    var courselabel = ""

    init {
        this.coursesList = coursesList

    }

    private var mContext: Context? = null
    var clickCalBack: ItemCallBack? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): CoursesExploreAdapter.ViewHolder {
        this.mContext = parent.context
        // Read again on each holder creation; it is added after the free text in unpriced rows.
        courselabel = Dependencies.getConfig(mContext!!).courseLable



        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.similer_courses_layout, parent, false))

    }

    fun notifyData(allProductList: ArrayList<CoursesData>) {

        this.coursesList = allProductList
        notifyDataSetChanged()

    }

    override fun getItemCount(): Int {
        return coursesList.size
    }

    override fun onBindViewHolder(viewholder: CoursesExploreAdapter.ViewHolder, position: Int) {
        val data = coursesList[position]
        viewholder.itemView.titleTV.text = data.title
        // A price above zero shows as symbol plus number, e.g. "$" and 9.5 give "$9.5"; zero or
        // less shows the free string, a space and the course label.
        if (data.price!! > 0.0) {
            viewholder.itemView.priceTV.text = data.currencySymbol + data.price
        } else {
            viewholder.itemView.priceTV.text = mContext!!.getString(R.string.free_) + " " + courselabel
        }

        // A cover is loaded only for a non-null, non-blank URL, with a placeholder while loading.
        if (data.coverPictureUrl != null && !data.coverPictureUrl?.isBlank()!!) {
            Glide.with(mContext!!).load(data.coverPictureUrl).apply(RequestOptions().placeholder(R.drawable.other_user_placeholder)).into(viewholder.itemView.imageIV)
        } else {
            viewholder.itemView.imageIV.setImageDrawable(ContextCompat.getDrawable(mContext!!,R.drawable.default_image))
        }
        // A rating of zero or less hides the view.
        if (data.starRating!! > 0.0) {
            viewholder.itemView.ratedTv.visibility = View.VISIBLE
            viewholder.itemView.ratedTv.text = data.starRating.toString()
        } else {
            viewholder.itemView.ratedTv.visibility = View.GONE

        }
        // The name is set only when displayedName is non-null, and is built from givenName and
        // familyName.
        if (data.courseAuthor!!.displayedName != null) {
            viewholder.itemView.expertNameTv.text = data.courseAuthor!!.givenName + " " + data.courseAuthor!!.familyName
        }

    }

    fun onItemClickCallBack(callBack: ItemCallBack) {
        this.clickCalBack = callBack

    }


    inner class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

        init {
            // adapterPosition is read at tap time, and nothing is called while no callback is set.
            this.itemView.setOnClickListener {
                if (clickCalBack != null) {
                    clickCalBack!!.onClickItem(adapterPosition)
                }
            }
        }
    }

    fun interface ItemCallBack {
        fun onClickItem(po: Int)

    }
}
