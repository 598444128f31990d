/*
 * Shows a numbered strip of quiz question badges, one per question, colored by whether
 * answerCorrectByPerson is true (green) or false (red). The badge at selectedPosition uses the
 * filled drawable with white text, and the others use the unfilled drawable with colored text. A
 * tap stores the tapped position, reports it through the registered ItemCallBack, then rebinds
 * every row. mContext is captured in onCreateViewHolder and read during binding.
 */
package com.talreRix.fragments.mycourses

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

class PreviewQuestionAdapter(questions : List<QuizData.Question>) :
    RecyclerView.Adapter<PreviewQuestionAdapter.ViewHolder>() {

    var questions = questions
    /**
     * Starts at 0, so the first badge is drawn as selected before any tap.
     */
    var selectedPosition = 0
    /**
     * Set through onItemClickCallBack; while null, taps only move the selection.
     */
    var clickCalBack: ItemCallBack? = null
    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(mContext).inflate(R.layout.question_layout, parent, false)
        return ViewHolder(view)
    }

    fun notifyData(allProductList: ArrayList<MyCourses>) {
        notifyDataSetChanged()
    }


    override fun getItemCount() = questions.size

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {

        // Labels are one-based: position 0 reads "Q 1", position 4 reads "Q 5".
        viewholder.itemView.findViewById<TextView>(R.id.questionTV).text = "Q " + (position + 1)

        val questionModel = questions[position]

        // There are four outcomes: selected and wrong is red fill with white text, selected and
        // right is green fill with white text, unselected and wrong is question_red with red_heart
        // text, and unselected and right is question_green with green text.
        if (selectedPosition == position) {
            // The flag is nullable and forced with !!, so a question whose flag is null throws
            // here.
            if (!questionModel.answerCorrectByPerson!!) {
                viewholder.itemView.findViewById<TextView>(R.id.questionTV).background = mContext!!.resources.getDrawable(R.drawable.question_red_fill)
                viewholder.itemView.findViewById<TextView>(R.id.questionTV).setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
            } else {
                viewholder.itemView.findViewById<TextView>(R.id.questionTV).background = mContext!!.resources.getDrawable(R.drawable.question_green_fill)
                viewholder.itemView.findViewById<TextView>(R.id.questionTV).setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
            }
        } else {
            if (!questionModel.answerCorrectByPerson!!) {
                viewholder.itemView.findViewById<TextView>(R.id.questionTV).background = mContext!!.resources.getDrawable(R.drawable.question_red)
                viewholder.itemView.findViewById<TextView>(R.id.questionTV).setTextColor(ContextCompat.getColor(mContext!!, R.color.red_heart))
            } else {
                viewholder.itemView.findViewById<TextView>(R.id.questionTV).background = mContext!!.resources.getDrawable(R.drawable.question_green)
                viewholder.itemView.findViewById<TextView>(R.id.questionTV).setTextColor(ContextCompat.getColor(mContext!!, R.color.green))
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {


            // Every row is bound again after a tap, because the previously selected badge must
            // drop its filled style.
            itemView.setOnClickListener {
                selectedPosition = adapterPosition
                // The callback runs before the redraw, so the listener sees the new position
                // before the rows change.
                clickCalBack?.onClickItem(adapterPosition)
                notifyDataSetChanged()
            }
        }

    }


    fun onItemClickCallBack(callBack: ItemCallBack) {
        clickCalBack = callBack
    }

    interface ItemCallBack {
        fun onClickItem(po: Int)
    }
}
