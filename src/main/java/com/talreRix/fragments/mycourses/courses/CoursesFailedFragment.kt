/*
 * Shows the failed-booking screen for one course. onCreateView only inflates the layout.
 * onViewCreated then reads the CoursesDetail stored under "coursesData" in the arguments and fills
 * in the title, the author's displayed name and a heading made of the configured bookings label
 * plus the failed text. The back button runs the hosting activity's back handling.
 */
package com.talreRix.fragments.mycourses.courses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.courses.CoursesDetail

class CoursesFailedFragment : BaseFragment() {
    var courseData=CoursesDetail()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_courses_failed, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The caller must set the arguments Bundle before the fragment is shown; with no Bundle,
        // or no CoursesDetail under this key, this line throws.
        courseData = arguments!!.getSerializable("coursesData") as CoursesDetail
        requireView().findViewById<TextView>(R.id.coursesNameTV).text=courseData.title
        requireView().findViewById<TextView>(R.id.personNameTV).text=courseData.courseAuthor!!.displayedName
        requireView().findViewById<TextView>(R.id.bookingFtitleTV).text=Dependencies.getConfig(activity!!).bookingsLabel+" "+getString(R.string.failed_text)
        requireView().findViewById<Button>(R.id.backBT).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                baseActivity!!.onBackPressed()
            }
        })

    }
}
