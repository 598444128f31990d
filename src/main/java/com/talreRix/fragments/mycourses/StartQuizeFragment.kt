/*
 * Runs a lesson's quiz one question at a time, then posts the user's chosen options and opens a
 * result screen with the returned scores. onViewCreated reads the lesson and quiz from the
 * arguments, copies the questions into quizQuestionList and shows the first one. questionPosition
 * indexes that list; the next and previous clicks move it, and each move redraws the screen
 * through setQuestionData. At submit, the chosen options are read from each option's
 * isUserSelected flag. On success, the scores, the questions and the attempt count go to
 * QuizResultFragment in this fragment's own arguments bundle.
 */
package com.talreRix.fragments.mycourses

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.DialogBottomSheetFragment
import com.talreRix.listeners.DialogButtonCallBack
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.courses.QuizData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import org.json.JSONArray
import org.json.JSONObject

class StartQuizeFragment : BaseFragment(), View.OnClickListener {


    var quizData:QuizData = QuizData()

    var lessonDate:CoursesDetail.Lesson = CoursesDetail.Lesson()

    /**
     * Zero-based index into quizQuestionList; onClick changes it with no bounds check, so it stays
     * in range only because setQuestionData hides the buttons at the ends.
     */
    var questionPosition =0

    var quizQuestionList: ArrayList<QuizData.Question>? = ArrayList()

    /**
     * Number of questions with at least one selected option, recomputed by each submit and passed
     * on to the result screen.
     */
    var userAttemptQuestion =0
    val currentOption = arrayListOf<QuizData.Question.Option>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_start_quize, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lessonDate = arguments!!.getSerializable("lessonDate") as CoursesDetail.Lesson
        quizData = arguments!!.getSerializable("quizData") as QuizData
        // The first question is shown at once at index 0, so quizData.questions must be non-null
        // and non-empty.
        quizQuestionList!!.addAll(quizData.questions!!)
        Utils.setOnClickListener(
            this,
            requireView().findViewById(R.id.submitTV),
            requireView().findViewById(R.id.quitTV),
            requireView().findViewById(R.id.previousTV),
            requireView().findViewById(R.id.nextTV)
        )

        setQuestionData(quizQuestionList!![questionPosition])
    }

    private fun setQuestionData(data: QuizData.Question) {
        requireView().findViewById<TextView>(R.id.questionTV).text = data.question

        // With a single question, both previous and next are hidden, because index 0 is also the
        // last index.
        if (questionPosition==0){
            requireView().findViewById<Button>(R.id.previousTV).visibility = View.GONE
        }else{
            requireView().findViewById<Button>(R.id.previousTV).visibility = View.VISIBLE

        }

        if (questionPosition==quizQuestionList!!.size-1){
            requireView().findViewById<Button>(R.id.nextTV).visibility = View.GONE
        }else{
            requireView().findViewById<Button>(R.id.nextTV).visibility = View.VISIBLE

        }
        setAnswerAdapter(data.options)
        // For 5 questions at index 4, this shows "5/5", and the branch above hides next.
        requireView().findViewById<TextView>(R.id.questionCountTV).text = (questionPosition + 1).toString() + "/" + quizQuestionList!!.size
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.nextTV -> {
                questionPosition++
                setQuestionData(quizQuestionList!![questionPosition])
            }
            R.id.previousTV -> {
                questionPosition -- 
                setQuestionData(quizQuestionList!![questionPosition])
            }
            R.id.quitTV -> {
                // Confirming dismisses the sheet and goes back through the activity's back press;
                // cancelling only dismisses it.
                DialogBottomSheetFragment(getString(R.string.quit_title), baseActivity!!.getString(
                    R.string.no
                ), baseActivity!!.getString(R.string.yes_quit),
                    object : DialogButtonCallBack {
                        override fun onSubmit(dialogFragment: Dialog?) {
                            dialogFragment!!.dismiss()
                            baseActivity!!.onBackPressed()
                        }

                        override fun onCancel(dialogFragment: Dialog?) {
                            dialogFragment!!.dismiss()
                        }
                    }, getString(R.string.quit_quit)
                ).show(childFragmentManager, "")
            }
            R.id.submitTV -> {
                submitQuitApi()
            }
        }
    }

    /**
     * Sends one entry per question, for example {"question_id": 7, "selected_options": [21, 23]},
     * and a question with nothing chosen still goes in with an empty array.
     */
    private fun submitQuitApi() {
        var attemptArray = JSONArray()
        userAttemptQuestion = 0
        for (e in quizQuestionList!!.indices) {
            var attemptArrayObj = JSONObject()
            var selectedOptions = JSONArray()
            attemptArrayObj.put("question_id", quizQuestionList!![e].questionId)
            // A question counts as attempted when at least one option is selected
            var attempt = false
            for (option in quizQuestionList!![e].options!!) {
                if (option.isUserSelected) {
                    selectedOptions.put(option.id)
                    attempt = true
                }
            }
            // The counter is reset at the start of each submit, so each attempted question is
            // counted once.
            if (attempt) {
                userAttemptQuestion++
            }
            attemptArrayObj.put("selected_options", selectedOptions)

            attemptArray.put(attemptArrayObj)

        }

        // The per-question array goes under "performance", together with the lesson id and the
        // stored session token.
        val params: CommonParams = CommonParams.Builder()
            .add("performance", attemptArray)
            .add("lesson_id", lessonDate.lessonId)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .build()
        RestClient.getApiInterface(activity).submitPerformance(params.map).enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
                override fun success(t: BaseModel) {
                    clearBackStackFragment()
                    // The response data is parsed as a JSON object, and optInt gives 0 for any
                    // missing score key.
                    val json  = JSONObject(t.data.toString())
                    quizData.wrongAnswers= json.optInt("wrong_answers")
                    quizData.rightAnswers =json.optInt("right_answers")
                    quizData.total =json.optInt("total")
                    var fragment = QuizResultFragment()

                    // The working list, with its selection flags, replaces the quiz's question
                    // list, so the result screen sees what the user picked.
                    quizData.questions = quizQuestionList
                    quizData.userAttemptQuestion=userAttemptQuestion
                    // This reuses this fragment's own arguments bundle, so the original
                    // "lessonDate" entry goes along, "quizData" is overwritten with the updated
                    // object, and two more keys are added.
                    var bundle = arguments!!
                    bundle.putSerializable("quizData",quizData)
                    bundle.putInt("lessonID",lessonDate.lessonId)
                    // isCompletedByUser must be non-null here, or the non-null assertion throws.
                    bundle.putBoolean("userCompleted",lessonDate.isCompletedByUser!!)
                    fragment.arguments = bundle
                    replaceFragmentWithOutBackStack(fragment, R.id.frame_next)

                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    /**
     * Each question gets a new adapter over its own option list, so selections stay on the option
     * objects and survive moving back and forth.
     */
    private fun setAnswerAdapter(options: List<QuizData.Question.Option>?) {
        var questionAdapter = AnswerAdapter(options)
        requireView().findViewById<RecyclerView>(R.id.answerRV).adapter = questionAdapter

        questionAdapter.onItemClickCallBack(object : AnswerAdapter.ItemCallBack {
            override fun userCorrectAns(isAttempt: Boolean) {
                // The flag goes on whichever question questionPosition points to when the adapter
                // calls back, which is the one currently shown.
                quizQuestionList!![questionPosition].answerCorrectByPerson = isAttempt
            }

            override fun onClickItem(pos: Int) {

            }

        })
    }

}
