/*
 * Shows a single-choice question: the question name, with its options listed in a RecyclerView
 * through Q1OptionAdapter. Tapping an option marks the hosting QuestionsActivity as having a
 * selection. It then reports that option's id, as a string, as the answer. Both the question and
 * its position come from the fragment arguments in onViewCreated.
 */
package com.talreRix.questions

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.AppConfig.CustomFieldOption
import com.talreRix.models.AppConfig.PersonCustomField
import com.talreRix.questions.adapter.Q1OptionAdapter

class QuestionOneFragment : BaseFragment() {

    /**
     * Starts as an empty instance and is replaced by the "questionData" argument in onViewCreated.
     */
    var questionData : PersonCustomField = PersonCustomField()
    var Qposition : Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_question_one, container, false) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         questionData = arguments!!.getSerializable("questionData") as PersonCustomField
         // Stays -1 until the arguments are read. Bundle.getInt returns 0 if the key is absent.
         Qposition = arguments!!.getInt("questionPosition")

        requireView().findViewById<TextView>(R.id.q1).text = questionData.name

        setOptionAdapter()

    }

	private fun setOptionAdapter() {

		// The adapter gets this same list, so a clicked position indexes the option the adapter
		// shows. A null option list throws here.
		val list : ArrayList<CustomFieldOption> =  questionData.customFieldOptions!! ;
		val adapter = Q1OptionAdapter(list)

		requireView().findViewById<RecyclerView>(R.id.optionRC).adapter = adapter

		adapter.setOnItemClickListener(object : Q1OptionAdapter.OnItemClickListener{
			// The position is looked up in customFieldOptions again, so it must stay within that
			// list. The option's id must be non-null.
			override fun onItemClick(position: Int) {
				(activity as QuestionsActivity).isSelectedOne = true
                (activity as QuestionsActivity).updateSelectedValue(questionData.customFieldOptions!![position].id!!.toString())
			}

		})
	}

	/**
	 * Marks an option row as chosen: the row is tinted with the accent color and both texts turn
	 * white. It needs an attached activity for the color lookups.
	 */
	private fun selected(layout :RelativeLayout,header :TextView,description :TextView){
		layout.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.colorAccent))
		header.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
		description.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
	}
}
