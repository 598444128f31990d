/*
 * Shows the intro screen for one lesson's quiz. It reads the lesson and course id from the
 * fragment arguments and requests that lesson's quiz with the session token. When the response
 * arrives it fills the title, quiz number, question count and pass requirement. The begin button
 * reuses the same arguments bundle, adds the current quiz data and lesson, and opens
 * StartQuizeFragment in R.id.frame_next. quizData starts as an empty QuizData, so tapping begin
 * before the response arrives passes that empty object on.
 */
package com.talreRix.fragments.mycourses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.courses.QuizData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class BeginQuizFragment : BaseFragment() {

    var coursesID: Int = 0
    var lessonDate = CoursesDetail.Lesson()
    var quizData = QuizData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Both arguments must be present. A missing bundle, or a missing or wrongly typed
        // "lessonDate", throws here.
        lessonDate = arguments!!.getSerializable("lessonDate") as CoursesDetail.Lesson
        coursesID = arguments!!.getInt("coursesId", 0)


        val beginBT = requireView().findViewById<Button>(R.id.beginBT)
        beginBT.setOnClickListener {
            // The bundle passed on is this fragment's own arguments, changed in place, so
            // "coursesId" and any other keys carry over to the next fragment.
            val bundle=arguments
            bundle!!.putSerializable("quizData",quizData)
            bundle!!.putSerializable("lessonDate",lessonDate)
            val fragment= StartQuizeFragment()
            fragment.arguments=bundle
         replaceFragmentWithOutBackStack(fragment,R.id.frame_next)
        }

        // This runs after lessonDate is assigned because the request sends its lessonId.
        getQuizData()

    }

    private fun getQuizData() {
        val commonParams = CommonParams.Builder()
                    .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                    .add("lesson_id",lessonDate.lessonId)
                .build()

        RestClient.getApiInterface(activity)
                .quizData(commonParams.map)
                .enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
            override fun success(t: BaseModel) {
                // A response can arrive after the view is destroyed, so setData only runs
                // while the view exists.
                quizData=t.toResponseModel(QuizData::class.java)
                if (view != null) setData()
            }

            // On failure quizData keeps its previous value and the text views keep their layout
            // defaults, so only the toast tells the user.
            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }
    private fun setData(){
        val quizTitleTV = requireView().findViewById<TextView>(R.id.quizTitleTV)
        quizTitleTV.text = quizData.title

        val quiz = requireView().findViewById<TextView>(R.id.quiz)
        quiz.text = getString(R.string.quiz) + " " + lessonDate.quizN0

        val questionCountTv = requireView().findViewById<TextView>(R.id.questionCountTv)
        // questions must be non-null or this line throws. For example, 5 questions give "5 "
        // followed by the question string.
        questionCountTv.text = quizData.questions!!.size.toString() + " " + getString(R.string.question)

        // A pass percentage is only shown for completion type 2
        when(quizData.completionType){
            2->{
                val desTV = requireView().findViewById<TextView>(R.id.desTV)
                // For example, a passPercentage of 70 gives the you_need_atleast text, then " 70 %
                // ", then the to_pass_this_quiz text.
                desTV.text = getString(R.string.you_need_atleast) + " "+ quizData.passPercentage +" %"+ " "+ getString(R.string.to_pass_this_quiz)
            }
            else->{
                val desTV = requireView().findViewById<TextView>(R.id.desTV)
                desTV.text = ""
            }
        }


    }

    /**
     * The inflated layout must contain every id that onViewCreated and setData look up, or
     * requireView().findViewById calls fail on use.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_begin_quiz, container, false)
    }

}
