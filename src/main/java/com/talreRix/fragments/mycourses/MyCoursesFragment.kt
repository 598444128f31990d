/*
 * Shows the signed-in user's courses in a list and opens a course's detail screen on tap.
 * onViewCreated sets the header, then creates the adapter over myCoursesList, then sends the
 * request. That order matters because the success handler calls adapter.notifyData on the lateinit
 * adapter. A non-empty reply is appended to myCoursesList and shown. An empty reply hides the list
 * and shows the no-courses panel, whose texts are built from the configured coursesLabel. The same
 * list backs goToDetail, so a tapped position maps straight to a course.
 */
package com.talreRix.fragments.mycourses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.talreRix.R
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.courses.MyCourses
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import kotlinx.android.synthetic.main.fragment_my_coures.view.*

class MyCoursesFragment : BaseFragment() {

    private lateinit var adapter: CoursesAdapter
    // The adapter is built from this list, and goToDetail indexes it by the tapped position.
    var myCoursesList: ArrayList<MyCourses>? = ArrayList<MyCourses>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_coures, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHeader()
        setCoursesAdapter()
        getMyCourses()
    }

    private fun getMyCourses() {
        // The only request parameter is the session token stored for this activity.
        val commonParams =
            CommonParams.Builder().add("session_token", Dependencies.getSessionToken(baseActivity!!)).build()
        RestClient.getApiInterface(activity).myCourses(commonParams.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
                override fun success(responseModel: BaseModel) {
                    // The generic BaseModel reply is converted into an array of MyCourses before
                    // any views are touched.
                    val coursess =
                        responseModel.toResponseModel(
                            Array<MyCourses>::class.java
                        )

                    if (view == null) return
                    if (coursess.isEmpty()) {
                        // The callback is not cancelled with the view, so a response arriving
                        // after the view is destroyed returns early above.
                        requireView().noCoursesRL.visibility = View.VISIBLE
                        requireView().myCoursesRV.visibility = View.GONE

                        setData()
                    } else {
                        requireView().noCoursesRL.visibility = View.GONE
                        requireView().myCoursesRV.visibility = View.VISIBLE
                        // The courses are appended to what the list already holds rather than
                        // replacing it. notifyData is then given the same list.
                        myCoursesList!!.addAll(coursess)
                        adapter.notifyData(myCoursesList!!)

                    }
                }

                // On failure only a toast is shown. The list and the visibility of both views stay
                // as they were.
                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    // Each text joins fixed strings with coursesLabel using single spaces. For example, with the
    // label "Classes", browseCoursesTV becomes the browse_ string, a space, then "Classes".
    private fun setData() {
        val config = Dependencies.getConfig(baseActivity!!)

        requireView().descTV.text =
            getString(R.string.no_) + " " + config.coursesLabel + " " + getString(R.string._added)
        requireView().browseCoursesTV.text =
            getString(R.string.browse_) + " " + config.coursesLabel

        requireView().browesTV.text =
            getString(R.string.browse_our_) + " " + config.coursesLabel + " " + getString(R.string._and_get_enrolled_n_you_can_access_all_your_enrolled_npurchased) + " " + config.coursesLabel + " " + getString(R.string.here_)
    }

    private fun setCoursesAdapter() {
        val layoutManager = LinearLayoutManager(baseActivity!!)
        requireView().myCoursesRV.layoutManager = layoutManager
        adapter = CoursesAdapter(myCoursesList!!)

        requireView().myCoursesRV.adapter = adapter

        // A row tap passes its position to goToDetail.
        adapter.onItemClickCallBack(object : CoursesAdapter.ItemCallBack {
            override fun onClickItem(po: Int) {
                goToDetail(po)
            }
        })
    }

    private fun goToDetail(po: Int) {
        val bundle = Bundle()
        // Only the course's courseId is handed to the detail screen, under the key "product_id".
        bundle.putInt("product_id", myCoursesList!![po].courseId)
        val myCoursesDetailFragment = MyCoursesDetailFragment()

        myCoursesDetailFragment.arguments = bundle
        addFragmentToBackStack(
            myCoursesDetailFragment,
            R.id.frame_next
        )
    }

    // The heading is the my_ string followed by coursesLabel. The back control is shown and the
    // logout control is hidden. Tapping back calls the activity's onBackPressed.
    private fun setHeader() {
        requireView().tvHeading.text =
            getString(R.string.my_) + " " + Dependencies.getConfig(baseActivity!!).coursesLabel
        requireView().llBack.visibility = View.VISIBLE
        requireView().header_logout.visibility = View.GONE

        requireView().llBack.setOnClickListener {
            baseActivity!!.onBackPressed()
        }
    }
}
