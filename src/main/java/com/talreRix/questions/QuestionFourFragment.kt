/*
 * Shows a height question as two pickers, feet from 4 to 8 and inches from 0 to 12. The combined
 * label is reported to the hosting QuestionsActivity. onViewCreated fills the title and
 * description from the "questionData" argument, builds both label arrays, then sets up the feet
 * picker before the inch picker. The two pickers share the feet and inch fields. Any change on
 * either picker rebuilds finalSelectedValue from both, for example "5Ft1in", and sends it to the
 * activity.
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

class QuestionFourFragment : Fragment() {

    private lateinit var questionData: PersonCustomField

	/**
	 * feet and inch keep their unit suffixes. Unlike the weight question, the reported value is
	 * not stripped to digits.
	 */
	var feet =""
	var inch =""
	var finalSelectedValue = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_question_four, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
		 questionData = arguments!!.getSerializable("questionData") as PersonCustomField

		val myValue = questionData.name!!
		// The part before the first "#" becomes the question and the part after it the
		// description. With no "#", the description is empty.
		val parts = myValue.split("#")
		if (parts.size ==1)
		{
			requireView().findViewById<TextView>(R.id.q4).text =parts[0]
			requireView().findViewById<TextView>(R.id.d4).text =""}
		else{
			requireView().findViewById<TextView>(R.id.q4).text =parts[0]
			requireView().findViewById<TextView>(R.id.d4).text =parts[1] }


		// Sizes match the loops below: 4..8 gives 5 feet labels and 0..12 gives 13 inch labels.
		val feetvalue = Array(5) { "" }
		val inchvalue = Array(13) { "" }
		var feeti=0
	    for (i in 4..8)
		{
			feetvalue[feeti] = "$i" + "Ft"
			feeti++
		}
		var inchi=0
		for (i in 0..12)
		{
			inchvalue[inchi] = "$i" + "in"
			inchi++
		}


		// Order matters: inchPicker ends by reporting feet + inch, so feet must already be set
		// here. Otherwise the first report would lack the feet part.
		feetPicker(feetvalue)
		inchPicker(inchvalue)



    }
	private fun feetPicker(itemValue: Array<String>) {
		//Array containing values to populate Number Picker.
		requireView().findViewById<NumberPicker>(R.id.numberPickerfeet).maxValue= itemValue.size-1
		requireView().findViewById<NumberPicker>(R.id.numberPickerfeet).minValue= 0
		// Starts on index 1, which is "5Ft". feet is set to match so the first combined value
		// agrees with the wheel.
		requireView().findViewById<NumberPicker>(R.id.numberPickerfeet).value= 1
		requireView().findViewById<NumberPicker>(R.id.numberPickerfeet).wrapSelectorWheel= true
		feet=itemValue[1]

		requireView().findViewById<NumberPicker>(R.id.numberPickerfeet).displayedValues= itemValue

		requireView().findViewById<NumberPicker>(R.id.numberPickerfeet).setOnValueChangedListener { picker, i, i1 ->
			val valuePicker1 = requireView().findViewById<NumberPicker>(R.id.numberPickerfeet).value
			//Display the newly selected value from array.
			feet =itemValue[valuePicker1]
			// Combines with the current inch label, for example feet "6Ft" and inch "1in" give
			// "6Ft1in".
			finalSelectedValue = feet+ inch
			(activity as QuestionsActivity).updateSelectedValue(finalSelectedValue)
			Log.e("picker value", itemValue[valuePicker1])
			Log.e("valuePicker1", valuePicker1.toString())
			Log.e("i==", i.toString())
			Log.e("i1==", i1.toString())

		}
	}
	private fun inchPicker(itemValue: Array<String>) {
		//Array containing values to populate Number Picker.
		requireView().findViewById<NumberPicker>(R.id.numberPicker2).maxValue= itemValue.size-1
		requireView().findViewById<NumberPicker>(R.id.numberPicker2).minValue= 0
		// Starts on index 1, which is "1in", so the default height reads "5Ft1in".
		requireView().findViewById<NumberPicker>(R.id.numberPicker2).value= 1
		requireView().findViewById<NumberPicker>(R.id.numberPicker2).wrapSelectorWheel= true
		inch = itemValue[1]

		requireView().findViewById<NumberPicker>(R.id.numberPicker2).displayedValues= itemValue

		requireView().findViewById<NumberPicker>(R.id.numberPicker2).setOnValueChangedListener { picker, oldVal, newVal ->
			val valuePicker2 = requireView().findViewById<NumberPicker>(R.id.numberPicker2).value
			//Display the newly selected value from array.
			inch = itemValue[valuePicker2]
			finalSelectedValue = feet+ inch
			Log.d("finalSelectedValue===", finalSelectedValue)

			(activity as QuestionsActivity).updateSelectedValue(finalSelectedValue)
		}
		// Reports the starting combination "5Ft1in" before the user touches either picker.
		finalSelectedValue = feet+ inch
		(activity as QuestionsActivity).updateSelectedValue(finalSelectedValue)
	}
}
