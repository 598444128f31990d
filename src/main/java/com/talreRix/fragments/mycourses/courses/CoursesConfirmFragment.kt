/*
 * Confirmation screen for a course passed in through the arguments as "coursesData". onViewCreated
 * shows the title, the author's name and the cover image, then wires two actions: one goes to
 * HomePageActivity, the other opens NextActivity for a result with the course id and the
 * MY_COURSEDETAIL screen type. The description and link texts are built at runtime from string
 * resources around the configured courseLable.
 */
package com.talreRix.fragments.mycourses.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.mycourses.MyCoursesDetailFragment
import com.talreRix.models.courses.CoursesDetail

class CoursesConfirmFragment : BaseFragment() {
    /**
     * Set only in onViewCreated; the click listeners read it later with non-null assertions.
     */
    var coursesData: CoursesDetail? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_courses_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument must hold a CoursesDetail whose courseAuthor is non-null, or the name line
        // throws.
        coursesData = arguments!!.getSerializable("coursesData") as CoursesDetail
        requireView().findViewById<TextView>(R.id.coursesNameTV).text = coursesData!!.title
        requireView().findViewById<TextView>(R.id.personNameTV).text = coursesData!!.courseAuthor!!.displayedName
        // The cover is only requested when the URL is non-empty, so an empty URL leaves the
        // layout's own image; the placeholder shows while Glide loads.
        if (coursesData!!.coverPictureUrl.length != 0) {
            Glide.with(baseActivity!!)
                .load(coursesData!!.coverPictureUrl)
                .apply(RequestOptions().placeholder(R.drawable.other_user_placeholder))
                .into(requireView().findViewById<View>(R.id.coursesIV) as ImageView)
        }
        requireView().findViewById<Button>(R.id.backToHomeBT).setOnClickListener {
            Transition.transit(
                activity!!,
                HomePageActivity::class.java, true,null,true
            )
        }
        requireView().findViewById<TextView>(R.id.goTobookingTV).setOnClickListener {
            val coursesDetialData = Bundle()
            // courseId must be non-null; the bundle carries it as product_id along with
            // profileScreenOpen.
            coursesDetialData.putInt("product_id", coursesData!!.courseId!!)
            coursesDetialData.putInt("profileScreenOpen", Keys.SCREEN_TYPES.MY_COURSEDETAIL)
            val myCourseDetailFragment = MyCoursesDetailFragment()
            myCourseDetailFragment.arguments = coursesDetialData
            // MY_COURSEDETAIL goes both into the bundle and as the third argument of
            // transitForResult, so the result can be matched to this screen type.
            Transition.transitForResult(
                baseActivity!!,NextActivity::class.java, Keys.SCREEN_TYPES.MY_COURSEDETAIL, coursesDetialData, true
            )
        }
        val config = Dependencies.getConfig(baseActivity!!)
        // Joins the resources and the label with single spaces; for example, a courseLable of
        // "Course" sits between the two strings as " Course ".
        requireView().findViewById<TextView>(R.id.desTV).text = getString(R.string.you_can_now_access_the_) + " " + config.courseLable + " " +getString(R.string._content)
        // The link text reuses the same configured label after R.string.view.
        requireView().findViewById<TextView>(R.id.goTobookingTV).text =getString(R.string.view) + " " + config.courseLable
    }
}
