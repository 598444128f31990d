/*
 * Shows lesson rows in a RecyclerView, binding each CoursesDetail.Lesson to the lesson_item_view
 * layout. onCreateViewHolder saves the parent's context in mContext, and onBindViewHolder later
 * reads it with !! for strings and tint colors, so binding depends on a holder having been created
 * first. Taps go from each ViewHolder's listener to the optional ItemCallBack set through
 * onItemClickCallBack, passing the adapter position. notifyData replaces the whole list and
 * redraws every row.
 */
package com.talreRix.fragments.mycourses

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.models.courses.CoursesDetail
import kotlinx.android.synthetic.main.lesson_item_view.view.*
import java.util.ArrayList

class LessonAdapter(
    var allProductList: ArrayList<CoursesDetail.Lesson>,
    var isMyCourses: Boolean
) :
    RecyclerView.Adapter<LessonAdapter.ViewHolder>() {
    interface ItemCallBack {
        fun onClickItem(po: Int)
    }

    var clickCalBack: ItemCallBack? = null

    fun onItemClickCallBack(callBack: ItemCallBack) {
        clickCalBack = callBack
    }

    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        // Set on every holder creation. RecyclerView creates a holder before binding it, so
        // mContext is filled by the time onBindViewHolder dereferences it.
        mContext = context
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.lesson_item_view, parent, false)
        return ViewHolder(view)
    }

    fun notifyData(allProductList: ArrayList<CoursesDetail.Lesson>) {
        this.allProductList = allProductList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return allProductList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = allProductList[position]

        // LESSON and TEXT_LESSON rows show their lessonNo with the lesson color. Every other type,
        // including a null lessonType, takes the quiz branch with the q_ text and the quiz color.
        if (model.lessonType != null && (model.lessonType == CoursesDetail.LESSON || model.lessonType == CoursesDetail.TEXT_LESSON))  {
            holder.itemView.countTV.text = model.lessonNo.toString()
            holder.itemView.countTV.backgroundTintList = ContextCompat.getColorStateList(mContext!!, R.color.lesson_color)

        } else {
            holder.itemView.countTV.text= mContext!!.getString(R.string.q_)
            holder.itemView.countTV.backgroundTintList = ContextCompat.getColorStateList(mContext!!, R.color.quiz_color)

        }
        holder.itemView.nameTV.text = model.title

        // isCompletedByUser is read only when isMyCourses is true, because && short-circuits. In
        // that case a null value throws at the !!.
        if (isMyCourses && model.isCompletedByUser!!)
            holder.itemView.completedIV.visibility = View.VISIBLE
        else
            holder.itemView.completedIV.visibility = View.GONE

        holder.itemView.lessonCountTV.text=model.length

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // Taps are ignored until a callback is registered. The position sent is the
                // holder's current adapter position, which the receiver uses to index its own
                // list.
                clickCalBack?.let {
                    clickCalBack?.onClickItem(adapterPosition)
                }
            }
        }
    }
}
