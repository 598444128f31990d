/*
 * Shows a read-only review of one lesson's quiz. After the view is created, it reads lessonID from
 * the arguments and posts it with the session token to the quiz endpoint. On success, it fills a
 * question strip and an answer list. Tapping a question replaces the answer list with that
 * question's options. The first question's options are shown right after loading, which matches
 * the question adapter's initial selection of 0. quizData holds the latest response and is shared
 * by the loader and the click callback.
 */
package com.talreRix.fragments.mycourses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.QuizData
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class PreviewQuizeFragment : BaseFragment() {


    /**
     * The value falls back to 0 when the arguments lack the key. If there is no arguments bundle
     * at all, the !! throws.
     */
    var lessonID = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quize, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lessonID = arguments!!.getInt("lessonID",0)
        getQuizData()


        requireView().findViewById<ImageView>(R.id.backIV).setOnClickListener {

            baseActivity!!.onBackPressed()
        }
    }


    /**
     * This stays an empty QuizData until a successful response replaces it.
     */
    var quizData : QuizData = QuizData()
    private fun getQuizData() {

        val builder = CommonParams.Builder()
        val params = builder.add("session_token",Dependencies.getSessionToken(baseActivity!!))
            .add("lesson_id", lessonID)
            .build()


        // The response arrives asynchronously, so success skips the view update if the view has
        // been destroyed by then.
        RestClient.getApiInterface(activity).quizData(params.map).enqueue(object :
            ResponseResolver<BaseModel>(activity, true, true) {
            override fun success(baseModel: BaseModel) {
                if (view == null) return
                // The generic response body is converted into QuizData before any adapter is built
                // from it.
                quizData = baseModel.toResponseModel<QuizData>(QuizData::class.java)
                setQuestionAdapter()
            }
            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }


    /**
     * A new answer adapter is created for every question shown, and the question text is updated
     * along with it.
     */
    private fun setAnswerAdapter(optionList : ArrayList<QuizData.Question.Option>?,question : String?) {
        requireView().findViewById<TextView>(R.id.questionTV).text = question
        val answerAdapter = PreviewQuizAnswerAdapter(optionList!!)
        requireView().findViewById<RecyclerView>(R.id.answerRV).adapter = answerAdapter
    }


    private fun setQuestionAdapter() {
        val questionAdapter = PreviewQuestionAdapter(quizData.questions!!)
        requireView().findViewById<RecyclerView>(R.id.questionRV).adapter = questionAdapter

        // The listener gets the tapped position and looks up that question's options and text in
        // quizData.
        questionAdapter.onItemClickCallBack(object : PreviewQuestionAdapter.ItemCallBack{
            override fun onClickItem(po: Int) {
                setAnswerAdapter(quizData.questions!![po].options,quizData.questions!![po].question)
            }
        })
        // Reading index 0 requires at least one question; with an empty list, this call throws
        // IndexOutOfBoundsException.
        setAnswerAdapter(quizData.questions!![0].options,quizData.questions!![0].question)

    }
}
