/*
 * Adapter for the course cards of a view-all list, with each row built from my_courses_layout.
 * notifyData swaps the list reference. onItemClickCallBack sets the click callback, which each
 * ViewHolder fires with its position. showLearnMore sets the Learn more flag, which is read at
 * bind time. onCreateViewHolder keeps the parent's context and reads the configured course label,
 * and onBindViewHolder uses both for the free-price text, the images and the strings.
 */
package com.talreRix.fragments.mycourses.courses

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.models.courses.CoursesData

import java.util.ArrayList

class ViewAllAdapter(var coursesList: ArrayList<CoursesData>) : RecyclerView.Adapter<ViewAllAdapter.ViewHolder>()  {

    /**
     * Set in onCreateViewHolder and read only in onBindViewHolder, which RecyclerView calls for a
     * holder only after creating it.
     */
    private lateinit var courselabel:String
    private var mContext: Context? = null
    var clickCalBack: ItemCallBack? = null
    var showLeanMore = false
    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        mContext = parent.context
        courselabel= Dependencies.getConfig(mContext!!).courseLable
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.my_courses_layout, parent, false))
    }

    /**
     * Keeps the caller's list itself instead of copying it, then rebinds every visible row.
     */
    fun notifyData(allProductList: ArrayList<CoursesData>) {
        coursesList = allProductList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return coursesList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        // These views get their visibility on every bind, so a recycled row does not carry over
        // their state from the course it showed before.
        viewholder.itemView.findViewById<RelativeLayout>(R.id.progressRL).visibility= View.GONE
        viewholder.itemView.findViewById<TextView>(R.id.completedTV).visibility= View.GONE
        viewholder.itemView.findViewById<TextView>(R.id.startCourseTV).visibility= View.GONE
        viewholder.itemView.findViewById<TextView>(R.id.expertNameTV).visibility= View.VISIBLE
        viewholder.itemView.findViewById<TextView>(R.id.priceTV).visibility= View.VISIBLE
        val data = coursesList[position]
        viewholder.itemView.findViewById<TextView>(R.id.titleTV).text = data.title
        viewholder.itemView.findViewById<TextView>(R.id.lessionCountTV).text = data.contentString
        // A positive price shows the symbol and the number, e.g. "$" with 20.0 gives "$20.0". A
        // price of zero or less shows the free text followed by the course label, and a null price
        // throws.
        if(data.price!!>0.0) {
            viewholder.itemView.findViewById<TextView>(R.id.priceTV).text = data.currencySymbol+data.price
        }else{
            viewholder.itemView.findViewById<TextView>(R.id.priceTV).text =mContext!!.getString(R.string.free_)+" "+courselabel
        }
        viewholder.itemView.findViewById<TextView>(R.id.expertNameTV).text = data.courseAuthor!!.givenName+" "+data.courseAuthor!!.familyName
        // An empty URL skips Glide and shows the default image; otherwise the placeholder shows
        // until the cover loads.
        if (data.coverPictureUrl.isNotEmpty())
            Glide.with(mContext!!).load(data.coverPictureUrl).apply(RequestOptions().placeholder(R.drawable.other_user_placeholder)).into(viewholder.itemView.findViewById<ImageView>(R.id.imageIV))
        else
            viewholder.itemView.findViewById<ImageView>(R.id.imageIV).setImageDrawable(ContextCompat.getDrawable(mContext!!,R.drawable.default_image))
        // A rating of 4.5 with 12 reviews reads "4.5 (12)". A rating of zero or less hides both
        // the rating and its divider.
        if(data.starRating!!>0.0){
            viewholder.itemView.findViewById<TextView>(R.id.ratingTV).visibility= View.VISIBLE
            viewholder.itemView.findViewById<TextView>(R.id.lineTV).visibility= View.VISIBLE
            viewholder.itemView.findViewById<TextView>(R.id.ratingTV).text = data.starRating.toString()+" "+"("+data.reviewsCount+")"
        }else{
            viewholder.itemView.findViewById<TextView>(R.id.ratingTV).visibility= View.GONE
            viewholder.itemView.findViewById<TextView>(R.id.lineTV).visibility= View.GONE
        }
        if(showLeanMore){
            viewholder.itemView.findViewById<TextView>(R.id.learnMoreTV).visibility= View.VISIBLE
        }else{
            viewholder.itemView.findViewById<TextView>(R.id.learnMoreTV).visibility= View.GONE
        }


    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {


            itemView.setOnClickListener {
                if (clickCalBack!=null) clickCalBack!!.onClickItem(adapterPosition)
            }



        }

    }
    fun onItemClickCallBack(callBack: ItemCallBack) {
        this.clickCalBack = callBack
    }
    interface ItemCallBack {
        fun onClickItem(po: Int)
    }
    /**
     * Only stores the flag and notifies nothing, so rows already on screen keep their Learn more
     * state until they are bound again.
     */
    fun showLearnMore(isshow:Boolean){
        showLeanMore=isshow
    }
}
