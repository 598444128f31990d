/*
 * Shows a weight question and reports the chosen weight to the hosting QuestionsActivity.
 * onViewCreated takes the question text from the serialized PersonCustomField argument, fills the
 * title and description, then builds labels from 30Kg to 300Kg for a NumberPicker. kgPicker
 * reports a starting value at once, then reports again on every change, with the "Kg" suffix
 * removed. The host must be a QuestionsActivity, because the cast fails for any other activity.
 */
package com.talreRix.questions

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talreRix.R
import com.talreRix.models.AppConfig.PersonCustomField

class QuestionFiveFragment : Fragment() {

    private lateinit var questionData : PersonCustomField
	/**
	 * Holds the last weight sent to the activity as bare digits, for example "80".
	 */
	var finalSelectedValue = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        return inflater.inflate(R.layout.fragment_question_five, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
		 questionData = arguments!!.getSerializable("questionData") as PersonCustomField

		val myValue = questionData.name!!
		// Text before the first "#" is the question and parts[1] is the description. Without a
		// "#", the description is cleared. Any segments after parts[1] are not shown.
		val parts = myValue.split("#")
		if (parts.size ==1)
		{
			requireView().findViewById<TextView>(R.id.q5).text =parts[0]
			requireView().findViewById<TextView>(R.id.d5).text ="" }
		else{
			requireView().findViewById<TextView>(R.id.q5).text =parts[0]
			requireView().findViewById<TextView>(R.id.d5).text =parts[1] }

		// 271 slots cover 30..300 inclusive, so index k holds "(30+k)Kg". For example, index 0 is
		// "30Kg" and index 50 is "80Kg".
		val kgvalue = Array(271) { "" }
		var kgi=0
		for (i in 30..300)
		{
			kgvalue[kgi] = "$i" + "Kg"
			kgi++
		}
		kgPicker(kgvalue)
    }

	private fun kgPicker(itemValue: Array<String>) {
		//Array containing values to populate Number Picker.
		requireView().findViewById<NumberPicker>(R.id.numberPickerKg).maxValue= itemValue.size-1
		requireView().findViewById<NumberPicker>(R.id.numberPickerKg).minValue= 0
		// The picker starts at index 50 ("80Kg"). That value is reported right away so the
		// activity has an answer even if the user never scrolls.
		requireView().findViewById<NumberPicker>(R.id.numberPickerKg).value= 50
		requireView().findViewById<NumberPicker>(R.id.numberPickerKg).wrapSelectorWheel= true
		finalSelectedValue = itemValue[50].replace("Kg","")
		(activity as QuestionsActivity).updateSelectedValue(finalSelectedValue)

		requireView().findViewById<NumberPicker>(R.id.numberPickerKg).displayedValues= itemValue

		requireView().findViewById<NumberPicker>(R.id.numberPickerKg).setOnValueChangedListener { picker, oldVal, newVal ->
			val valuePicker1 = requireView().findViewById<NumberPicker>(R.id.numberPickerKg).value
			//Display the newly selected value from array.
			Log.d("picker value", itemValue[valuePicker1])
			// Maps the picker index back to its label and strips the unit. Index 70 gives "100Kg",
			// which becomes "100".
			finalSelectedValue = itemValue[valuePicker1].replace("Kg","")
			(activity as QuestionsActivity).updateSelectedValue(finalSelectedValue)

		}
	}
}
