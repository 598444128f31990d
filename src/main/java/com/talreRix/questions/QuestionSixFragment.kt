/*
 * Shows a question answered with a MySeekbar slider and reports the slider value to the hosting
 * QuestionsActivity. Before any interaction, the slider's maxValue is reported and shown in the Kg
 * label as the starting answer. Each later slider change updates the week text and the Kg label,
 * and reports the new value as a string.
 */
package com.talreRix.questions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener
import com.talreRix.R
import com.talreRix.models.AppConfig.PersonCustomField

class QuestionSixFragment : Fragment() {

    private lateinit var questionData : PersonCustomField
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_six, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
         questionData = arguments!!.getSerializable("questionData") as PersonCustomField
		// The whole name is shown. Unlike the picker questions, it is not split on "#".
		requireView().findViewById<TextView>(R.id.q6).text =questionData.name

		(activity as QuestionsActivity).updateSelectedValue(requireView().findViewById<MySeekbar>(R.id.kgSeekBar).maxValue.toString())
		// Shows the same maxValue that was just reported, so the label and the activity agree
		// before the slider moves.
		requireView().findViewById<TextView>(R.id.Kg).text = "${requireView().findViewById<MySeekbar>(R.id.kgSeekBar).maxValue} "
	   requireView().findViewById<MySeekbar>(R.id.kgSeekBar).setOnSeekbarChangeListener(object : OnSeekbarChangeListener {
		   override fun valueChanged(value: Number?) {
			   // Each change rewrites the week text and the Kg label. The value is reported
			   // exactly as the slider gives it, with no unit added.
			   requireView().findViewById<TextView>(R.id.daysTV).text = "$value weeks - Steady"
			   (activity as QuestionsActivity).updateSelectedValue("$value")
			   requireView().findViewById<TextView>(R.id.Kg).text = "$value "
		   }
	   })
    }
}
