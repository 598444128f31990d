/*
 * Lists the answer options of a quiz question and lets the user toggle each one. Selection is
 * stored on each option's isUserSelected flag, and onBindViewHolder reads that flag to style a
 * row. Selected rows are dark blue with a white tick and white text; other rows are white with a
 * gray tick and black text. A tap flips the flag, reports changes on correct options through
 * clickCalBack, and redraws every row. Several options can be selected at once, because a tap
 * never clears the others.
 */
package com.talreRix.fragments.mycourses

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.models.courses.MyCourses
import com.talreRix.models.courses.QuizData

import java.util.ArrayList

class AnswerAdapter(var options: List<QuizData.Question.Option>?) :
    RecyclerView.Adapter<AnswerAdapter.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read in onBindViewHolder for colors, which works because
     * RecyclerView creates a holder before binding it.
     */
    private var mContext: Context? = null
    var clickCalBack: ItemCallBack? = null
    var selectedPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        mContext = parent.context
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.answer__item_layout, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyData(allProductList: ArrayList<MyCourses>) {
        // Redraws every row from the current options.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Throws if options is null, so the adapter needs a list before it is attached.
        return options!!.size
    }

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        viewholder.itemView.findViewById<TextView>(R.id.answerTV).text = options!![position].option

        if (options!![position].isUserSelected) {
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).backgroundTintList =
                mContext!!.resources.getColorStateList(R.color.darker_blue)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ans_tik_white, 0, 0, 0)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.white
                )
            )
        } else {
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).backgroundTintList =
                mContext!!.resources.getColorStateList(R.color.white)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ans_tik_gray, 0, 0, 0)

            viewholder.itemView.findViewById<TextView>(R.id.answerTV).setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.black
                )
            )
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Toggles the option and reports when a correct option is selected or deselected
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so the flag changes on the option
                // currently shown in this row.
                options!![adapterPosition].isUserSelected =
                    !options!![adapterPosition].isUserSelected
                // For example, tapping an unselected correct option reports true, and tapping it
                // again reports false. A tap on an incorrect option reports nothing. clickCalBack
                // must be set before a correct option is tapped, or the !! throws. Every path ends
                // with a full redraw.
                if (options!![adapterPosition].isUserSelected && options!![adapterPosition].isCorrect) {
                    clickCalBack!!.userCorrectAns(true)
                    notifyDataSetChanged()
                    return@setOnClickListener
                } else if (!options!![adapterPosition].isUserSelected && options!![adapterPosition].isCorrect) {
                    clickCalBack!!.userCorrectAns(false)
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Supplies the listener that the row click handler calls through clickCalBack.
     */
    fun onItemClickCallBack(callBack: ItemCallBack) {
        this.clickCalBack = callBack
    }

    /**
     * userCorrectAns receives true when a correct option becomes selected and false when one is
     * deselected.
     */
    interface ItemCallBack {
        fun onClickItem(po: Int)
        fun userCorrectAns(isAttempt: Boolean)
    }
}
