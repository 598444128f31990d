/*
 * Shows one enrolled course's detail screen, with a header that collapses on scroll, a numbered
 * lesson list and a second tab of extra actions. The course is loaded from the server by id, and
 * each response replaces detailData and redraws the screen through setData and setDetailData.
 * setDetailData picks the first unfinished lesson, and the start button and the list clicks use
 * that position to open a video lesson, a text lesson or a quiz screen for a result. When a lesson
 * screen returns success, or a review is added, the course is fetched again so progress and rating
 * stay current.
 */
package com.talreRix.fragments.mycourses

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.Utility.downloadfiles.BackgroundDownloadService
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Constants
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.product.Comment
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import java.util.ArrayList

import kotlin.math.abs

class MyCoursesDetailFragment : BaseFragment(), View.OnClickListener {

    /**
     * Created in setCoursesAdapter, which onViewCreated calls before the first fetch, so
     * setDetailData can always call notifyData on it.
     */
    private lateinit var adapter: LessonAdapter
    private var coursesId = 0
    /**
     * Starts as an empty model and is replaced whole on each successful fetch; clicks read
     * whatever copy is current.
     */
    private var detailData = CoursesDetail()
    /**
     * Last header state reported by the scroll listener, so the toolbar is only restyled when the
     * state changes.
     */
    private var mCurrentState = Constants.State.IDLE
    /**
     * Index of the first lesson the user has not completed, or -1 until one is found; the start
     * button opens this index.
     */
    private var getStarlessonPostion: Int = -1
    /**
     * Set in onViewCreated and read in setDetailData for the course label in the rating prompt.
     */
    private lateinit var appconfig: AppConfig
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_courses_detail, container, false)


    /**
     * The order matters: listeners and the adapter are set up before getCoursesDetail, because the
     * response handler relies on both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The course id comes from the "product_id" argument, so the fragment cannot be shown
        // without arguments.
        coursesId = arguments!!.getInt("product_id")
        requireView().findViewById<TextView>(R.id.lessonTV).text = Dependencies.getConfig(activity!!).lessonLabel
        // Every view registered here is sent to onClick in this class, which dispatches on the
        // view id.
        Utils.setOnClickListener(this,
            requireView().findViewById<AppCompatImageView>(R.id.backIV),
            requireView().findViewById<TextView>(R.id.lessonTV),
            requireView().findViewById<RelativeLayout>(R.id.certificationRL),
            requireView().findViewById<TextView>(R.id.moreTV),
            requireView().findViewById<RelativeLayout>(R.id.aboutRL),
            requireView().findViewById<RelativeLayout>(R.id.shareRL),
            requireView().findViewById<RelativeLayout>(R.id.resourcesRL),
            requireView().findViewById<RelativeLayout>(R.id.certificeRL),
            requireView().findViewById<ImageView>(R.id.downloadIV),
            requireView().findViewById<TextView>(R.id.getStartBT),
            requireView().findViewById<TextView>(R.id.youRated),

            requireView().findViewById<RelativeLayout>(R.id.archiveRL)


        )
        scroolHandlingwithImage()
        setCoursesAdapter()
        getCoursesDetail()
        shareOptionEnable()
        val act = baseActivity!!
        // Must be assigned before a detail response is handled, since setDetailData reads
        // appconfig for the rating text.
        appconfig = Dependencies.getConfig(act)
        requireView().findViewById<TextView>(R.id.aboutTheCourseTV).text =
            act.getString(R.string.about_this_) + " " + (appconfig.courseLable)
        requireView().findViewById<TextView>(R.id.shareTheCourseTV).text =
            act.getString(R.string.share_this_) + " " + (appconfig.courseLable)
        requireView().findViewById<TextView>(R.id.archiveTV).text =
            act.getString(R.string.archive_) + " " + (appconfig.courseLable)
        requireView().findViewById<TextView>(R.id.ttTV).text =
            (appconfig.courseLable)+" "+ act.getString(R.string._completed)
    }

    /**
     * share option enable or disable
     */
    private  fun shareOptionEnable(){
        // Any failure, including deepLinkingData being null under the !! operator, falls through
        // to the catch and hides the share row.
        try {
            val deepLink= Dependencies.getConfig(baseActivity!!).deepLinkingData!!
            if(deepLink.isEnabled){
                requireView().findViewById<RelativeLayout>(R.id.shareRL).visibility=View.VISIBLE
            }else{
                requireView().findViewById<RelativeLayout>(R.id.shareRL).visibility=View.GONE
            }
        }catch (e:Exception){
            requireView().findViewById<RelativeLayout>(R.id.shareRL).visibility=View.GONE
        }
    }

    /**
     * Draws the cover image and puts the course title in three places; setDetailData later
     * replaces titleTV with the next lesson or quiz label when one is found.
     */
    private fun setData() {
        Glide.with(baseActivity!!).load(detailData.coverPictureUrl)
            .apply(RequestOptions().placeholder(R.drawable.other_user_placeholder))
            .into(requireView().findViewById(R.id.coverImage))
        requireView().findViewById<TextView>(R.id.titleTV).text = detailData.title
        requireView().findViewById<TextView>(R.id.headertitleTV).text = detailData.title
        requireView().findViewById<TextView>(R.id.coursesNameTv).text = detailData.title
    }

    /**
     * Sends the session token and the stored course id; this one request fills the screen the
     * first time and again after a review or a lesson screen returns.
     */
    private fun getCoursesDetail() {
        val commonParams = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("course_id", coursesId)
            .build()

        RestClient.getApiInterface(activity).myCoursesDetail(commonParams.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
                override fun success(baseModel: BaseModel) {
                    // Replaces the whole model, so lesson numbers and the start position are
                    // computed again on the new list in setDetailData.
                    detailData = baseModel.toResponseModel(CoursesDetail::class.java)
                    setData();
                    setDetailData()
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    /**
     * Fills in author, certificate and completion state, numbers the lessons, and chooses between
     * the start-lesson panel and the completed panel.
     */
    private fun setDetailData() {
        requireView().findViewById<TextView>(R.id.coursesNameTv).text = detailData.title
        // courseAuthor is force-unwrapped, so a response with no author throws here.
        requireView().findViewById<TextView>(R.id.expertNameTv).text =
            detailData.courseAuthor!!.givenName + " " + detailData.courseAuthor!!.familyName
        // The download icon is shown only for a completed course, which matches the
        // courseCompleted check in onClick.
        if (detailData.courseCompleted) {
            requireView().findViewById<ImageView>(R.id.downloadIV).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.downloadIV).visibility = View.GONE
        }
        if (detailData.certificateIncluded) {
            requireView().findViewById<RelativeLayout>(R.id.certificationRL).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.certificeRL).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.certificationRL).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.certificeRL).visibility = View.GONE
        }
        Glide.with(baseActivity!!).load(detailData.coverPictureUrl)
            .apply(RequestOptions().placeholder(R.drawable.other_user_placeholder))
            .into(requireView().findViewById(R.id.coverImage))
        var lessonName: String? = null
        if (detailData.lessons.size > 0) {
            val size = detailData.lessons.size
            var lessonNo = 1
            var quizNo = 1
            // LESSON and TEXT_LESSON share one counter and every other type uses the quiz counter.
            // Example: types [LESSON, QUIZ, TEXT_LESSON, QUIZ] get lessonNo 1, quizN0 1, lessonNo
            // 2, quizN0 2.
            for (i in 0 until size) {
                if (detailData.lessons[i].lessonType?.toInt() == CoursesDetail.LESSON) {
                    detailData.lessons[i].lessonNo = lessonNo
                    lessonNo++
                } else if (detailData.lessons[i].lessonType?.toInt() == CoursesDetail.TEXT_LESSON) {
                    detailData.lessons[i].lessonNo = lessonNo
                    lessonNo++
                } else {
                    detailData.lessons[i].quizN0 = quizNo
                    quizNo++
                }
                // lessonName works as a found-flag, so only the first lesson with
                // isCompletedByUser false sets the label and the start position. isCompletedByUser
                // is force-unwrapped and throws if it is null.
                if (lessonName == null && !detailData.lessons[i].isCompletedByUser!!) {
                    lessonName = detailData.lessons[i].title
                    if (detailData.lessons[i].lessonType?.toInt() == CoursesDetail.QUIZ) {
                        requireView().findViewById<TextView>(R.id.lessonNameTV).text =
                            detailData.lessons[i].title
                        getStarlessonPostion = i
                    } else {
                        requireView().findViewById<TextView>(R.id.lessonNameTV).text =
                            detailData.lessons[i].title
                        getStarlessonPostion = i
                    }
                }
            }
            // The header title becomes the quiz string plus its quiz number, or the lesson label
            // plus its lesson number. Example: if the first unfinished item is the second quiz,
            // this shows the quiz string followed by 2.
            if (getStarlessonPostion >= 0) {
                if (detailData.lessons[getStarlessonPostion].lessonType?.toInt() == CoursesDetail.QUIZ) {
                    requireView().findViewById<TextView>(R.id.titleTV).text =
                        getString(R.string.quiz) + " " + detailData.lessons[getStarlessonPostion].quizN0
                } else {
                    requireView().findViewById<TextView>(R.id.titleTV).text =
                        Dependencies.getConfig(activity!!).lessonLabel + " " + detailData.lessons[getStarlessonPostion].lessonNo
                }
            }

            // The adapter is refreshed only when the list has lessons; with an empty list it keeps
            // its previous rows.
            adapter.notifyData(detailData.lessons)
        }
        // A completed course without a review shows the completed panel with a prompt to rate. A
        // completed course with a review shows its star rating. Any course not completed shows the
        // start panel. reviewGiven is force-unwrapped only when the course is completed.
        if (detailData.courseCompleted && !detailData.reviewGiven!!) {
            requireView().findViewById<RelativeLayout>(R.id.completedVRL).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.startLessonViewRL).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.ratingTV).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.youRated).text =
                getString(R.string.rate_the_) + " " + (appconfig.courseLable)

        } else if (detailData.courseCompleted && detailData.reviewGiven!!) {
            requireView().findViewById<RelativeLayout>(R.id.completedVRL).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.startLessonViewRL).visibility =
                View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.ratingTV).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(R.id.ratingTV).text =
                detailData.starRating.toString()
            requireView().findViewById<TextView>(R.id.youRated).text =
                getString(R.string.you_rated)

        } else {
            requireView().findViewById<RelativeLayout>(R.id.completedVRL).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.startLessonViewRL).visibility =
                View.VISIBLE
        }
    }


    /**
     * set adapter
     *
     */
    private fun setCoursesAdapter() {
        // Builds the list with the lessons of the current, initially empty, model; real data
        // arrives later through notifyData in setDetailData.
        val linearLayoutManager = LinearLayoutManager(baseActivity!!)
        requireView().findViewById<RecyclerView>(R.id.lessonRV).layoutManager =
            linearLayoutManager
        adapter = LessonAdapter(detailData.lessons, true);
        requireView().findViewById<RecyclerView>(R.id.lessonRV).adapter = adapter
        adapter.onItemClickCallBack(object : LessonAdapter.ItemCallBack {
            override fun onClickItem(po: Int) {
                // Lessons unlock in order. Position 0 always opens, and any other position opens
                // only when the item before it is completed; for example, tapping index 3 needs
                // lessons[2] completed.
                if (po == 0) {
                    starLessonORquiz(po)

                } else {
                    if (detailData.lessons.get(po - 1).isCompletedByUser!!) {
                        starLessonORquiz(po)
                    }
                }
            }
        })


    }

    /**
     * start lesson
     */
    private fun starLessonORquiz(po: Int) {
        // Opens the screen that fits the lesson type, passing the lesson itself under "lessonDate"
        // and the course id. Every branch starts it for a result, so onActivityResult can reload
        // the course.
        val bundle = Bundle()
        // Guards the start button when getStarlessonPostion is still -1, and guards an empty
        // course.
        if (detailData.lessons.isEmpty() || po < 0) {
            return;
        }
        if (detailData.lessons[po].lessonType?.toInt() == CoursesDetail.LESSON) {
           // videoType and courseId are force-unwrapped, so a video lesson without them throws
           // before navigation.
           val videoType :Int = detailData.lessons[po].videoType!!
            bundle.putInt("VideoType",videoType)
            bundle.putSerializable("lessonDate", detailData.lessons[po])
            bundle.putInt("coursesId", detailData.courseId!!)
            // Uses the MY_COURSES request code, which onActivityResult treats as a reason to
            // refresh.
            Transition.transitForResult(
                activity!!,
                VideoLessonActivity::class.java,
                Keys.SCREEN_TYPES.MY_COURSES,
                bundle,false
            )
        } else if (detailData.lessons[po].lessonType?.toInt() == CoursesDetail.TEXT_LESSON) {
            bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.TEXT_LESSON)
            bundle.putSerializable("lessonDate", detailData.lessons[po])
            bundle.putInt("coursesId", detailData.courseId!!)
            Transition.transitForResult(
                activity!!,
                NextActivity::class.java,
                Keys.SCREEN_TYPES.MY_COURSES,
                bundle,false
            )
        } else {
            // True only for the final index. Example: with 5 lessons, po 4 gives true.
            val isLastLesson = detailData.lessons.size - 1 == po
            // A quiz the user has finished opens its result screen with its id and title; one not
            // yet finished opens the quiz start screen.
            if (detailData.lessons[po].isCompletedByUser!!) {
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.QUIZ_RESULT)
                bundle.putBoolean("userCompleted", detailData.lessons[po].isCompletedByUser!!)
                bundle.putInt("lessonID", detailData.lessons[po].lessonId)
                bundle.putString("title", detailData.lessons[po].title!!)
            } else {
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.BEGIN_QUIZ)
            }
            bundle.putSerializable("lessonDate", detailData.lessons[po])
            bundle.putBoolean("isLastLesson", isLastLesson)
            bundle.putInt("coursesId", detailData.courseId!!)
            // Quizzes use BEGIN_QUIZ as their request code, which onActivityResult also accepts
            // for a refresh.
            Transition.transitForResult(
                activity!!,
                NextActivity::class.java,
                Keys.SCREEN_TYPES.BEGIN_QUIZ,
                bundle,
                false
            )
        }
    }

    /**
     * Maps the app bar offset to three states. An offset of exactly 5 counts as expanded, and an
     * offset within 50 px of the full scroll range counts as collapsed; for example, with a range
     * of 400, an offset of -360 collapses. Anything else is idle. The toolbar is restyled only on
     * a change of state.
     */
    private fun scroolHandlingwithImage() {
        requireView().findViewById<AppBarLayout>(R.id.appBar)!!.addOnOffsetChangedListener(
            object :
                AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, i: Int) {
                    if (i == 5) {
                        if (mCurrentState != Constants.State.EXPANDED) {
                            onToolBarChnage(Constants.State.EXPANDED)
                        }
                        mCurrentState = Constants.State.EXPANDED
                    } else if (abs(i) >= appBarLayout!!.totalScrollRange - 50) {
                        if (mCurrentState != Constants.State.COLLAPSED) {
                            onToolBarChnage(Constants.State.COLLAPSED)
                        }
                        mCurrentState = Constants.State.COLLAPSED
                    } else {
                        if (mCurrentState != Constants.State.IDLE) {
                            onToolBarChnage(Constants.State.IDLE)
                        }
                        mCurrentState = Constants.State.IDLE
                    }
                }
            })

    }

    /**
     * Only the collapsed state shows the small header title and the dark back icon. Expanded and
     * idle look the same: white icon and no header title.
     */
    private fun onToolBarChnage(expanded: Constants.State) {
        if (expanded == Constants.State.COLLAPSED) {
            requireView().findViewById<TextView>(R.id.headertitleTV).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.backIV)
                .setImageResource(R.drawable.ic_back)
        } else if (expanded == Constants.State.EXPANDED) {
            requireView().findViewById<AppCompatImageView>(R.id.backIV)
                .setImageResource(R.drawable.ic_back_white)
            requireView().findViewById<TextView>(R.id.headertitleTV).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatImageView>(R.id.backIV)
                .setImageResource(R.drawable.ic_back_white)
            requireView().findViewById<TextView>(R.id.headertitleTV).visibility = View.GONE
        }

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // The two tabs toggle the lesson panel and the more panel; unSelect first resets both
            // tab styles, then the tapped one is highlighted.
            R.id.lessonTV -> {
                unSelect()
                requireView().findViewById<TextView>(R.id.lessonTV)
                    .setTextColor(ContextCompat.getColor(baseActivity!!, R.color.black))
                requireView().findViewById<TextView>(R.id.lessonTV).background =
                    ContextCompat.getDrawable(baseActivity!!, R.drawable.bottom_line_tab)
                requireView().findViewById<LinearLayout>(R.id.moreTabRl).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.lessonTabRL).visibility =
                    View.VISIBLE
            }
            R.id.moreTV -> {
                unSelect()
                requireView().findViewById<TextView>(R.id.moreTV)
                    .setTextColor(ContextCompat.getColor(baseActivity!!, R.color.black))
                requireView().findViewById<TextView>(R.id.moreTV).background =
                    ContextCompat.getDrawable(baseActivity!!, R.drawable.bottom_line_tab)
                requireView().findViewById<LinearLayout>(R.id.moreTabRl).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.lessonTabRL).visibility = View.GONE

            }
            R.id.backIV -> {
                baseActivity!!.onBackPressed()
            }
            // The certificate row and the download icon both fetch the certificate, but only for a
            // completed course.
            R.id.certificationRL, R.id.downloadIV -> {
                if (detailData.courseCompleted) {
                    dowloadCertificated()
                }
            }
            R.id.resourcesRL -> {
                goToResources()
            }
            R.id.shareRL -> {
                baseActivity!!.shareCourses(detailData)

            }
            // Tapping the rating text opens the review dialog only while a completed course has no
            // review yet; after a review it does nothing.
            R.id.youRated -> {
                if (detailData.courseCompleted && !detailData.reviewGiven!!) {
                    addReview()
                }

            }
            R.id.aboutRL -> {
                goToAbout()
            }
            R.id.certificeRL -> {
                if (detailData.courseCompleted) {
                    dowloadCertificated()
                }
            }
            // Opens the first unfinished lesson found in setDetailData; starLessonORquiz ignores
            // the tap while the position is -1.
            R.id.getStartBT -> {
                starLessonORquiz(getStarlessonPostion)
            }
        }
    }

    /**
     * Fetches the certificate only when checkPermissions returns true for both storage
     * permissions; 999 is the request code passed along with this fragment.
     */
    private fun dowloadCertificated() {
        if (baseActivity!!.checkPermissions(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 999, this
            )
        ) {
            getCeritifccationUrl()
        }
    }

    /**
     * Asks the server for the certificate link of the current course, then hands the download to
     * BackgroundDownloadService.
     */
    private fun getCeritifccationUrl() {
        val commonParams = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("course_id", detailData.courseId!!)
            .build()

        RestClient.getApiInterface(activity).checkCoursesCertificate(commonParams.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
                override fun success(baseModel: BaseModel) {
                    val certificationData = baseModel.toResponseModel(certification::class.java)
                    val service: Intent = Intent(
                        baseActivity!!, BackgroundDownloadService::class.java
                    )
                    service.putExtra("fileUrl", certificationData.certificateUrl)
                    // The saved file name is the course title followed by "_certificate".
                    service.putExtra("filename", detailData.title + "_certificate")
                    baseActivity!!.startService(service)
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    //call add review
    private fun addReview() {
        // The dialog gets the course id under "product_id". Its callback ignores the returned
        // review count, comments and average, and simply reloads the course so the rating panel
        // updates.
        val bundle = Bundle()
        bundle.putSerializable("product_id", detailData.courseId)
        val fragment = CoursesReviewFragment()
        fragment.arguments = bundle
        fragment.show(childFragmentManager, fragment.tag)
        fragment.setAddReviewCallBack(object : CoursesReviewFragment.addViewCallBack {
            override fun addNewReview(
                reviewCount: Int,
                commentList: ArrayList<Comment>,
                avgRating: Double
            ) {
                getCoursesDetail()
            }
        })
    }

    /**
     * Passes the whole course model to the about screen, which is added to the back stack in
     * frame_next.
     */
    private fun goToAbout() {
        val fragment = AboutFragment();
        val bundle = Bundle()
        bundle.putSerializable("product_detail", detailData)
        fragment.arguments = bundle
        addFragmentToBackStack(fragment, R.id.frame_next)
    }

    /**
     * Passes only the course id, under the key "product_id", to the resources screen.
     */
    private fun goToResources() {
        val fragment = ResourcesFragment();
        val bundle = Bundle()
        bundle.putSerializable("product_id", detailData.courseId)
        fragment.arguments = bundle
        addFragmentToBackStack(fragment, R.id.frame_next)
    }

    /**
     * Puts both tabs back to the unselected background and dimmed text, so exactly one tab is
     * highlighted after each tab click.
     */
    private fun unSelect() {
        requireView().findViewById<TextView>(R.id.lessonTV).background =
            ContextCompat.getDrawable(baseActivity!!, R.color.home_bg_color)
        requireView().findViewById<TextView>(R.id.moreTV).background =
            ContextCompat.getDrawable(baseActivity!!, R.color.home_bg_color)
        requireView().findViewById<TextView>(R.id.lessonTV)
            .setTextColor(ContextCompat.getColor(baseActivity!!, R.color.black_50))
        requireView().findViewById<TextView>(R.id.moreTV)
            .setTextColor(ContextCompat.getColor(baseActivity!!, R.color.black_50))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for a successful result from the two request codes used in
        // starLessonORquiz, so lesson progress and the start position are recomputed.
        if (resultCode == Activity.RESULT_OK && (requestCode == Keys.SCREEN_TYPES.MY_COURSES || requestCode == Keys.SCREEN_TYPES.BEGIN_QUIZ)) {
            getCoursesDetail()
        }
    }

    override fun permGranted(resultCode: Int) {

    }

    /**
     * Gson model for the certificate response; certificateUrl stays an empty string if the field
     * is absent.
     */
    class certification {
        @Expose
        @SerializedName("certificate_url")
        var certificateUrl = ""

    }
}
