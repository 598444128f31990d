/*
 * Shows one question whose name field holds a prompt and an optional detail separated by "#", and
 * lets the user pick a number from 18 to 75 on a NumberPicker. The picker works on indices 0 to 57
 * and displays the matching strings. Each value it passes to QuestionsActivity through
 * updateSelectedValue is that string, not the index: first the default at start, then each change.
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

class QuestionThreeFragment : Fragment() {

    /**
     * Filled from the "questionData" argument in onViewCreated, so reading it before then throws
     * because it is lateinit.
     */
    private lateinit var questionData: PersonCustomField

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_three, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        questionData = requireArguments().getSerializable("questionData") as PersonCustomField
        requireView().findViewById<TextView>(R.id.q3).text = questionData.name
        // For "Age#Pick one" the question shows "Age" and the detail shows "Pick one". With no "#"
        // the detail is cleared, and any text after a second "#" is not shown.
        val text = questionData.name!!.split("#")
        if (text.size == 1) {
            requireView().findViewById<TextView>(R.id.q3).text = text[0]
            requireView().findViewById<TextView>(R.id.d3).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.q3).text = text[0]
            requireView().findViewById<TextView>(R.id.d3).text = text[1]
        }
        // Picker entries "18" through "75"
        val itemValue = Array(58) { "" }
        // Index k holds the number k + 18, so index 0 is "18", index 7 is "25" and index 57 is
        // "75".
        var k = 0
        for (items in 18 until 76) {
            itemValue[k] = items.toString()
            k++
        }

        // Indices run from 0 to 57, one per entry, matching the 58 strings given to
        // displayedValues below.
        requireView().findViewById<NumberPicker>(R.id.numberPicker).maxValue =
            itemValue.size - 1
        requireView().findViewById<NumberPicker>(R.id.numberPicker).minValue = 0
        // Index 7 ("25") is the starting choice, and it is sent to the activity at once so a value
        // exists even if the user never scrolls.
        requireView().findViewById<NumberPicker>(R.id.numberPicker).value = 7
        requireView().findViewById<NumberPicker>(R.id.numberPicker).wrapSelectorWheel =
            true
        (requireActivity() as QuestionsActivity).updateSelectedValue(itemValue[7])


        requireView().findViewById<NumberPicker>(R.id.numberPicker).displayedValues =
            itemValue
        // The listener reads the picker's current value, which equals i1, the new index, while i
        // is the previous index.
        requireView().findViewById<NumberPicker>(R.id.numberPicker)
            .setOnValueChangedListener { numberPicker, i, i1 ->
                val valuePicker1 =
                    requireView().findViewById<NumberPicker>(R.id.numberPicker).value
                (requireActivity() as QuestionsActivity).updateSelectedValue(itemValue[valuePicker1])

                Log.e("picker value", itemValue[valuePicker1])
                Log.e("valuePicker1", valuePicker1.toString())
                Log.e("i==", i.toString())
                Log.e("i1==", i1.toString())
            }
    }
}
