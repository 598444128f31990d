/*
 * Lists the answer options of one question and colors them for review. A correct option is green
 * with a white tick. An option the person picked that is not correct is red with the wrong-answer
 * icon. Any other option is white with a gray tick and black text. The coloring comes only from
 * each option's isCorrect and isSelectedOption flags. A tap stores the position, rebinds all rows,
 * then notifies the registered ItemCallBack. mContext is taken from the parent in
 * onCreateViewHolder and reused in binding.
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

class PreviewQuizAnswerAdapter(questionList : ArrayList<QuizData.Question.Option>) :
    RecyclerView.Adapter<PreviewQuizAnswerAdapter.ViewHolder>() {

    var questionList = questionList
    /**
     * This is -1 until a row is tapped.
     */
    var selectedPosition = -1
    var clickCalBack: ItemCallBack? = null
    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewtype: Int): ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(mContext).inflate(R.layout.answer__item_layout, parent, false)
        return ViewHolder(view)
    }

    fun notifyData(allProductList: ArrayList<MyCourses>) {
        notifyDataSetChanged()
    }


    override fun getItemCount() = questionList.size

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {

        val optionModel = questionList[position]

        viewholder.itemView.findViewById<TextView>(R.id.answerTV).text = optionModel.option

        // isCorrect is tested first, so a correct option the person chose still shows green.
        // Because && short-circuits, isSelectedOption is only forced with !! for options that are
        // not correct. A null flag therefore throws only on those options.
        if (optionModel.isCorrect){
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).backgroundTintList = mContext!!.resources.getColorStateList(R.color.green)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ans_tik_white,0,0,0)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
        }else if(optionModel.isSelectedOption!! && !optionModel.isCorrect){
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).backgroundTintList = mContext!!.resources.getColorStateList(R.color.red_heart)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ans_wrong,0,0,0)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).setTextColor(ContextCompat.getColor(mContext!!, R.color.white))
        }else{
            // Each branch sets the tint, the left icon and the text color. A recycled row must not
            // keep the previous option's styling.
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).backgroundTintList = mContext!!.resources.getColorStateList(R.color.white)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ans_tik_gray,0,0,0)
            viewholder.itemView.findViewById<TextView>(R.id.answerTV).setTextColor(ContextCompat.getColor(mContext!!, R.color.black))
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {


            itemView.setOnClickListener {
                selectedPosition = adapterPosition
                // Unlike the question strip, rows are redrawn before the callback runs.
                notifyDataSetChanged()
                clickCalBack?.onClickItem(adapterPosition)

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
