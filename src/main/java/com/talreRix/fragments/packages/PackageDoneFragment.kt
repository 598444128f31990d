/*
 * Shows a completion message for a package passed in the arguments and offers two ways on. The
 * description names the package author. The second link's label and its click target are both
 * decided by the same checks on the package: course detail first, then listing data, then the
 * expert. One button always opens the My Packages screen.
 */
package com.talreRix.fragments.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.product.PackagesData

class PackageDoneFragment : BaseFragment() {

    /**
     * Replaced in onViewCreated by the package from the arguments; the default instance is only a
     * placeholder until then.
     */
    var packageData: PackagesData = PackagesData()
    var isCourses: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_package_done, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment needs arguments with a PackagesData under "product_detail"; missing
        // arguments make the !! throw.
        packageData = arguments!!.getSerializable("product_detail") as PackagesData
        // Derived once here so that the label set below and the click handler pick the same case.
        if (packageData.coursesDetail != null) {
            isCourses = true
        }

        // author must be non-null here, since both name parts are read through !!.
        requireView().findViewById<TextView>(R.id.desTV).text = getString(R.string.you_can_now_access_the_package_courses) + " " + packageData.author!!.givenName + " " + packageData.author!!.familyName + "."
        if (isCourses) {
            requireView().findViewById<TextView>(R.id.goToListingTV).text = getString(R.string.go_to_courses)
        } else {
            if (packageData.listingData != null)
                // The label is the go_to_ string followed directly by the configured listing
                // label.
                requireView().findViewById<TextView>(R.id.goToListingTV).text = getString(R.string.go_to_) + Dependencies.getConfig(activity!!).listingLabel
            else requireView().findViewById<TextView>(R.id.goToListingTV).text = getString(R.string.go_to_expert)

        }
        requireView().findViewById<Button>(R.id.gotoPackageBT).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val bundle = Bundle()
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.MY_PACKAGES)
                // The request code passed here is the MY_COURSES screen constant, while the screen
                // opened is MY_PACKAGES.
                Transition.transitForResult(baseActivity!!, NextActivity::class.java, Keys.SCREEN_TYPES.MY_COURSES, bundle, true)
            }
        })
        requireView().findViewById<TextView>(R.id.goToListingTV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Checked in order: courses, then listing, then isBack, then the author's profile.
                // The label has only three forms, so the isBack case and the author case both show
                // go_to_expert.
                if (isCourses) {
                    val bundle = Bundle()
                    bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.COURSES_DETAILS);
                    // courseId must be present whenever coursesDetail is set, or the !! throws.
                    bundle.putInt("product_id", packageData.coursesDetail!!.courseId!!)
                    Transition.startActivity(activity!!, NextActivity::class.java, bundle, true)
                } else if (packageData.listingData != null) {
                    val bundle = Bundle()
                    bundle.putSerializable("product_detail", packageData.listingData)
                    // This path passes product_id as a string, unlike the course path, which
                    // passes an Int.
                    bundle.putString("product_id", packageData.listingData!!.listingId.toString())
                    Transition.transitForResult(baseActivity!!, ProductDetailActivity::class.java, 7, bundle, true)
                } else if (packageData.isBack) {
                    baseActivity!!.onBackPressed()
                } else {
                    val bundle = Bundle()
                    bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
                    // The author id must be non-null; the profile is opened with is_back_sm_screen
                    // set.
                    bundle.putString("person_id", packageData.author!!.id!!)
                    bundle.putBoolean("is_back_sm_screen", true)
                    Transition.transitForResult(baseActivity!!, NextActivity::class.java, 14, bundle, true)
                }
            }
        })
    }

}
