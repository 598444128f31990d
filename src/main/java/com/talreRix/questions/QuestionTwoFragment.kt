/*
 * Shows one question as two tappable cards, cvMale and cvFemale, with the prompt and optional
 * detail taken from the "#"-separated name in the questionData argument. Tapping a card first runs
 * unSelected, which resets both cards to a white tint and their plain icons. It then runs
 * selected, which tints the tapped card with colorAccent and shows its selected icon, so only one
 * card looks chosen at a time. Each tap also sets isSelectedTwo on QuestionsActivity and passes it
 * the id of the matching option: the first entry of customFieldOptions for cvMale and the second
 * for cvFemale.
 */
package com.talreRix.questions

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.AppConfig.PersonCustomField

class QuestionTwoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Empty until a card is tapped, then holds the chosen option's id as a string.
     */
    var selectionOption : String = ""
    private lateinit var questionData: PersonCustomField
    /**
     * Stays -1 until onViewCreated runs, after which getInt gives 0 if the "questionPosition"
     * argument is missing.
     */
    private var Qposition = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_question_two, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        questionData = requireArguments().getSerializable("questionData") as PersonCustomField
        Qposition = requireArguments().getInt("questionPosition")
        // This fragment handles clicks on both cards in onClick, which tells them apart by view
        // id.
        Utils.setOnClickListener(this, requireView().findViewById<CardView>(R.id.cvMale),requireView().findViewById<CardView>(R.id.cvFemale))

        // As in QuestionThreeFragment, the text before "#" is the question and the text after it,
        // if any, is the detail.
        val text = questionData.name!!.split("#")
        if (text.size == 1) {
            requireView().findViewById<TextView>(R.id.q2).text = text[0]
            requireView().findViewById<TextView>(R.id.d2).text = ""
        } else {
            requireView().findViewById<TextView>(R.id.q2).text = text[0]
            requireView().findViewById<TextView>(R.id.d2).text = text[1]
        }
    }

    private fun unSelected() {
        requireView().findViewById<CardView>(R.id.cvMale)
            .setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.white)))

        requireView().findViewById<CardView>(R.id.cvFemale)
            .setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.white)))

        requireView().findViewById<ImageView>(R.id.ivMale)
            .setImageResource(R.drawable.ic_gender_male)
        requireView().findViewById<ImageView>(R.id.ivFemale)
            .setImageResource(R.drawable.ic_gender_female_)
    }

    override fun onClick(v: View?) {
        // Clicks from any view other than the two cards match no branch and change nothing.
        when (v!!.id) {
            R.id.cvFemale -> {
                unSelected()
                selected(
                    requireView().findViewById<CardView>(R.id.cvFemale),
                    R.drawable.ic_gender_female_selected,
                    requireView().findViewById<ImageView>(R.id.ivFemale)
                )
                (requireActivity() as QuestionsActivity).isSelectedTwo = true
                // Index 1 of customFieldOptions belongs to cvFemale and index 0 to cvMale, so the
                // list must hold at least two entries.
                selectionOption = questionData.customFieldOptions!![1].id.toString()
                (requireActivity() as QuestionsActivity).updateSelectedValue(selectionOption)
            }
            R.id.cvMale -> {
                unSelected()
                selected(
                    requireView().findViewById<CardView>(R.id.cvMale),
                    R.drawable.ic_gender_male_selected,
                    requireView().findViewById<ImageView>(R.id.ivMale)
                )
                (requireActivity() as QuestionsActivity).isSelectedTwo = true
                selectionOption = questionData.customFieldOptions!![0].id.toString()
                (requireActivity() as QuestionsActivity).updateSelectedValue(selectionOption)
            }
        }
    }

    /**
     * card1 gets the accent tint and view1 gets the image resource id, while callers run
     * unSelected first so the other card is back to white.
     */
    private fun selected(card1: CardView, id: Int, view1: ImageView) {
        card1.setBackgroundTintList(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.colorAccent
                )
            )
        )
        view1.setImageResource(id)
    }
}
