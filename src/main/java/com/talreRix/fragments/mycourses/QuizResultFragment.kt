/*
 * Shows the score screen for one lesson quiz inside the hosting activity. When opened with the
 * "userCompleted" argument, it fetches the stored right, wrong and total counts from the server
 * and draws them with getResultAfterComplted. Otherwise it takes the just-played QuizData from the
 * arguments and draws it with getResultcalculate. Both drawing methods derive an integer
 * percentage and switch the same views into a completed, passed or failed layout. The buttons then
 * mark the lesson completed on the server, reset the answers and restart the quiz, open the answer
 * preview, or finish the activity, opening a course review dialog when this is the last lesson.
 */
package com.talreRix.fragments.mycourses

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.QuizData
import com.talreRix.models.product.Comment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import kotlinx.android.synthetic.main.fragment_quiz_result.*
import org.json.JSONObject

class QuizResultFragment : BaseFragment(), View.OnClickListener {
    /**
     * Starts empty. It is replaced by the "quizData" argument on the local path, or getQuizResult
     * fills only its three count fields on the server path.
     */
    var quizData = QuizData()
    var lessonId = 0
    var coursesID = 0
    /**
     * Read from the "isLastLesson" argument. When true, the done button opens a review dialog
     * instead of finishing, and its label asks for a rating.
     */
    var isLastQuiz = false
    /**
     * Becomes true from the "userCompleted" argument or after markAsCompleted succeeds. Both
     * drawing methods check it to hide the mark-completed and try-again controls.
     */
    var userCompleted = false

        override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.fragment_quiz_result, container, false)
    }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must be created with an arguments bundle, since every read here
        // force-unwraps it.
        lessonId = arguments!!.getInt("lessonID", 0)
        coursesID = arguments!!.getInt("coursesId", 0)
        isLastQuiz = arguments!!.getBoolean("isLastLesson", false)

        Utils.setOnClickListener(
            this,
            doneTv,
            viewAnswerTV,
            tryAgain2,
            laterTV,
            markCompletedRL,
            backIVV,
            tryAgain1
        )

        //check user already completed
        if (arguments!!.getBoolean("userCompleted", false)) {
            // Set before getQuizResult runs, so that getResultAfterComplted, called from its
            // callback, picks the completed layout.
            userCompleted = true
            //get result from API
            getQuizResult()
        } else {
            //get quiz data from arguments
            quizData = arguments!!.getSerializable("quizData") as QuizData
            //calculate result
            getResultcalculate()
        }


    }

        /**
         * Asks the server for the stored result of this lesson's quiz using the lesson id and
         * session token, copies the counts into quizData and then draws the screen.
         */
        private fun getQuizResult() {
        val coursesParam = CommonParams.Builder()
            .add("lesson_id", lessonId)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!)).build()
        RestClient.getApiInterface(activity as Context?).quizResult(coursesParam.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity as Activity?, true, true) {
                override fun success(baseModel: BaseModel) {
                    // The response can arrive after the view is destroyed, and the synthetic view
                    // fields used while drawing need a live view, so the result is dropped in that
                    // case.
                    if (view == null) return
                    clearBackStackFragment()
                    // Missing keys read as 0 through optInt, and only the three counts are updated
                    // from the response.
                    val jsonObject = JSONObject(baseModel.data.toString())
                    quizData.wrongAnswers = jsonObject.optInt("wrong_answers")
                    quizData.rightAnswers = jsonObject.optInt("right_answers")
                    quizData.total = jsonObject.optInt("total")
                    getResultAfterComplted()

                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    private fun getResultAfterComplted() {
        // Integer percentage rounded down: 7 right of 9 total gives 700 / 9 = 77, so only an
        // all-right result reaches exactly 100.
        val progress = quizData.rightAnswers*100/quizData.total
        percentageTV.text = "$progress%"

        wrongAnsTV.text = quizData.wrongAnswers.toString() + "\n${getString(R.string.wrong)}"
        rightAnsTV.text = quizData.rightAnswers.toString() + "\n${getString(R.string.corrnect)}"

        // On this path the title comes from the "title" argument, because only counts are read
        // from the response.
        titleTV.text = arguments!!.getString("title")
        outOffTV.visibility = View.GONE
        questionCountTv.visibility = View.VISIBLE
        questionTV.visibility = View.GONE
        precentageText.visibility = View.GONE
        questionCountTv.text = quizData.total.toString()+" "+getString(R.string.question)

        //check progress then show review layout
        if (progress==100){
            // A perfect score shows the answer review button, hides the wrong-answer counter and
            // tints the badge green; any lower score is tinted orange.
            viewAnswerLL.visibility =View.VISIBLE
            wrongAnsTV.visibility =View.GONE
            wrongLayoutRL.visibility =View.GONE
            percentageTV.backgroundTintList = ContextCompat.getColorStateList(baseActivity!!, R.color.green)
        }else{
            percentageTV.backgroundTintList = ContextCompat.getColorStateList(baseActivity!!, R.color.percentage_orange)
        }

        // check user has completed
        if (userCompleted){
            // A completed lesson can only be reviewed or closed, so the marking and retry controls
            // are hidden.
            viewAnswerLL.visibility =View.VISIBLE
            markCompletedRL.visibility =View.GONE
            tryAgain1.visibility =View.GONE
            tryAgainLL.visibility =View.GONE
            if (isLastQuiz){
                doneTv.text="${getString(R.string.rate_)} ${Dependencies.getConfig(baseActivity!!).coursesLabel}"
            }else{
                doneTv.text =getString(R.string.done)
            }

        }else{
            //check complition type then show result layout
            if (quizData.completionType ==1 || (progress >= quizData.passPercentage!!)){

                // Reached when the completion type is 1, which passes on any score, or when the
                // percentage is at or above passPercentage. passPercentage must be non-null unless
                // the type is 1, because the || short-circuits before the force-unwrap.
                viewAnswerLL.visibility =View.GONE
                markCompletedRL.visibility =View.VISIBLE
                tryAgain1.visibility =View.GONE
                tryAgainLL.visibility =View.GONE
                precentageText.visibility =View.GONE
            }else{
                tryAgainLL.visibility =View.VISIBLE
            }
        }
    }

    /**
     * Routes each view registered in onViewCreated; v is force-unwrapped.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.doneTv ->{
                if (!isLastQuiz){
                    // An empty intent with RESULT_OK reports a normal end to the calling activity
                    // before it closes.
                    val intent =Intent()
                    baseActivity!!.setResult(Activity.RESULT_OK,intent)
                    baseActivity!!.finish()
                }else{
                    addReview()
                }

            }
            R.id.viewAnswerTV ->{
                val bundle =Bundle()
                bundle.putInt("lessonID",lessonId)
                val fragment =PreviewQuizeFragment()
                fragment.arguments = bundle
                // Opens the answer preview for this lesson in the frame_next container and keeps
                // this result on the back stack.
                addFragmentToBackStack(fragment,R.id.frame_next)
            }
            R.id.tryAgain1 ,R.id.tryAgain2-> tryAgain()
            // Closes without setting a result here, so the caller sees RESULT_OK only if
            // markAsCompleted already set it.
            R.id.laterTV-> baseActivity!!.finish()
            R.id.markCompletedRL ->markAsCompleted()
            R.id.backIVV ->baseActivity!!.onBackPressed()
        }
    }

    // add review
    private  fun addReview(){
        // Opens the review dialog for the course, passing coursesID as "product_id". When a review
        // is added, the keyboard is hidden and the activity finishes.
        val bundle =Bundle()
        bundle.putSerializable("product_id",coursesID)
        val fragment =CoursesReviewFragment()
        fragment.arguments = bundle
        fragment.show(childFragmentManager,fragment.tag)
        fragment.setAddReviewCallBack(object : CoursesReviewFragment.addViewCallBack{
            override fun addNewReview(
                reviewCount: Int,
                commentList: ArrayList<Comment>,
                avgRating: Double
            ) {
                Utils.hideSoftKeyboard(baseActivity!!, backIVV)
                baseActivity!!.finish()
            }
        })
    }
    // try agian to give quize
    private fun tryAgain(){
        (0 until quizData.questions!!.size).map {
            // Clears each question's correctness flag and both selection flags on each option, so
            // the restarted quiz starts unanswered. The questions list and each options list must
            // be non-null.
            quizData.questions!![it].answerCorrectByPerson =false
            (0 until quizData.questions!![it].options!!.size).map {j->
                quizData.questions!![it].options!![j].isSelectedOption =false
                quizData.questions!![it].options!![j].isUserSelected =false
            }

        }


        clearBackStackFragment()
        // Writes the reset quizData and lesson id back into this fragment's own arguments and
        // hands that bundle to the start screen, so keys such as "coursesId" and "isLastLesson"
        // remain in it.
        arguments!!.putSerializable("quizData",quizData)
        arguments!!.putInt("lessonID",lessonId)
        val fragment =StartQuizeFragment()
        fragment.arguments = arguments
        // Replaced without a back stack entry, so pressing back does not return to this finished
        // result.
        replaceFragmentWithOutBackStack(fragment,R.id.frame_next)
    }


    /**
     * Draws an attempt played on the device, or the completed layout after markAsCompleted. It
     * uses the same percentage rule as getResultAfterComplted.
     */
    private fun getResultcalculate() {
        val progress = quizData.rightAnswers*100/quizData.total
        percentageTV.text = "$progress%"

        wrongAnsTV.text = quizData.wrongAnswers.toString() + "\n${getString(R.string.wrong)}"
        rightAnsTV.text = quizData.rightAnswers.toString() + "\n${getString(R.string.corrnect)}"

        if (arguments!!.getBoolean("userCompleted",false)){
            titleTV.text = arguments!!.getString("title")
            outOffTV.visibility =View.GONE
            questionCountTv.visibility = View.GONE
            questionTV.visibility = View.GONE
        }else {
            titleTV.text = quizData.title
            // Shows attempted questions against the total, such as 8 out of 10. The question count
            // comes from the size of the questions list rather than from total.
            outOffTV.text = quizData.userAttemptQuestion.toString() + " ${getString(R.string.out_of)} ${quizData.total}"
            questionCountTv.text = quizData.questions!!.size.toString()+" "+getString(R.string.question)
        }

        if (progress==100){
            viewAnswerLL.visibility =View.VISIBLE
            wrongAnsTV.visibility =View.GONE
            wrongLayoutRL.visibility =View.GONE
            percentageTV.backgroundTintList = ContextCompat.getColorStateList(baseActivity!!,R.color.green)
            // On a perfect score for the last lesson, the message congratulates using the
            // configured course label; for other lessons it is blank.
            if (isLastQuiz){
                precentageText.text ="${getString(R.string.congratulation_your_have_)} ${Dependencies.getConfig(baseActivity!!).courseLable}"
            }
            else{
                precentageText.text =""
            }
        }else{
            percentageTV.backgroundTintList = ContextCompat.getColorStateList(baseActivity!!,R.color.percentage_orange)
            // Below 100, the message embeds passPercentage between two strings, so a pass mark of
            // 60 appears as " 60 % ".
            precentageText.text =getString(R.string.you_need_atleast)+" "+quizData.passPercentage+" % "+getString(R.string.to_pass_this_quiz)
        }

        // True here after markAsCompleted succeeds. On the last lesson the congratulation message
        // is made visible and the done button asks for a rating.
        if (userCompleted){
            viewAnswerLL.visibility =View.VISIBLE
            markCompletedRL.visibility =View.GONE
            tryAgain1.visibility =View.GONE
            tryAgainLL.visibility =View.GONE
            if (isLastQuiz){
                precentageText.visibility =View.VISIBLE
                doneTv.text="${getString(R.string.rate_)} ${Dependencies.getConfig(baseActivity!!).courseLable}"
            }else{
                doneTv.text =getString(R.string.done)
            }

        }else{
            // Worked case: 3 right of 5 gives 60. With passPercentage 70 and a completion type
            // other than 1, the try-again row appears; with passPercentage 60, the mark-completed
            // button is shown instead.
            if (quizData.completionType ==1 || (progress >= quizData.passPercentage!!)){

                viewAnswerLL.visibility =View.GONE
                markCompletedRL.visibility =View.VISIBLE
                tryAgain1.visibility =View.GONE
                tryAgainLL.visibility =View.GONE
                precentageText.visibility =View.GONE
            }else{
                tryAgainLL.visibility =View.VISIBLE
            }

        }

    }

    // mark fas as complted
    private fun markAsCompleted(){
        // Marks this lesson completed for the session, then redraws in completed mode.
        val parmas =CommonParams.Builder().add("session_token",Dependencies.getSessionToken(baseActivity!!))
            .add("lesson_id",lessonId).build()
        RestClient.getApiInterface(baseActivity!!).markCompleted(parmas.map)
            .enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true,true) {
                override fun success(baseModel: BaseModel) {
                    val intent =Intent()
                    // RESULT_OK is set now but the activity stays open, so a later done or later
                    // tap returns OK to the caller.
                    baseActivity!!.setResult(Activity.RESULT_OK,intent)
                    userCompleted = true
                    // Redraws with userCompleted true, so the mark and retry controls disappear
                    // and the answer review shows.
                    getResultcalculate()
                }
                override fun failure(error: APIError) {showToast(error.message)}
            })
    }

}
