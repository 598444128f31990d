/*
 * Loads the signed-in user's packages into a list and opens a follow-up screen when one is tapped.
 * getMyPackages sends the session token, appends the returned packages to allPackageList and
 * either shows the empty-state layout or refreshes the adapter. A tap on a package with
 * appointments fetches a listing through getListingDetail, stores it in listingDetail and only
 * then calls goToSchduleScreen. Course and session packages skip that request and open the
 * expert's profile with a tab name.
 */
package com.talreRix.fragments.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.product.PackagesData
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class MyPackagesFragment : BaseFragment() {
    /**
     * The adapter holds this same list, so click positions index straight into it; getMyPackages
     * only appends to it and never clears it.
     */
    var allPackageList: ArrayList<PackagesData> = ArrayList()
    private lateinit var allPackageAdapter: MyPackagesAdapter
    /**
     * Assigned only in the success callback of getListingDetail, and goToSchduleScreen runs only
     * after that assignment, so the lateinit read cannot happen first.
     */
    private lateinit var listingDetail: ProductDescription

    //Create initial view of fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_packages, container, false)
    }

    //Create view after creating initial view for adding some associated interactions with the view
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        allPackageAdapter = MyPackagesAdapter(allPackageList)
        view.findViewById<RecyclerView>(R.id.myPackagesRV).adapter = allPackageAdapter

        allPackageAdapter.onItemClickCallBack(object : MyPackagesAdapter.ItemCallBack {
            override fun onClickItem(po: Int) {
                val data = allPackageList[po]
                // Appointment packages win over the other types: a package with appointmentsCount
                // 2 and coursesCount 1 takes this path, and if appointmentsLeft is 0 it shows the
                // toast rather than falling through to courses. When all three counts are 0, a tap
                // does nothing.
                if (data.appointmentsCount > 0) {
                    if (data.appointmentsLeft > 0) {
                        // Only the first listing id is used; a missing list, entry or id is passed
                        // as zero.
                        getListingDetail(allPackageList[po].listingIds?.firstOrNull()?.id ?: 0, data)
                    } else {
                        showToast("You cant book the appointment")
                    }
                } else if (data.coursesCount > 0) {
                    goToExpertProfile(allPackageList[po], "Courses")
                } else if (data.sessionsCount > 0) {
                    goToExpertProfile(allPackageList[po], "Event")
                }
            }
        })

        // Runs after the adapter is set up, because the success callback calls notifyData on it.
        getMyPackages()
        view.findViewById<TextView>(R.id.titleTV).setOnClickListener {
            baseActivity!!.onBackPressed()
        }
    }

    /**
     * The expert is identified by username, with person_id left empty; expertDetails must be
     * non-null or the !! throws.
     */
    private fun goToExpertProfile(data: PackagesData, type: String) {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
        bundle.putString("person_id", "")
        bundle.putString("IsTabSelected", type)
        bundle.putString("username", data.expertDetails!!.username)
        Transition.transitForResult(baseActivity!!, NextActivity::class.java, 14, bundle, false)
    }

    /**
     * Sends both the fetched listing and the tapped package, flagged as a package booking, with
     * request code 7.
     */
    private fun goToSchduleScreen(data: PackagesData) {
        val bundle = Bundle()
        bundle.putSerializable("listingData", listingDetail)
        bundle.putBoolean("isPackages", true)
        bundle.putSerializable("PackagesData", data)
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SCHEDULE)
        Transition.transitForResult(baseActivity!!, NextActivity::class.java, 7, bundle, false)
    }

    // Getting the lisitng detail
    private fun getListingDetail(productID: Int, data: PackagesData) {

        // Zero is what the click handler passes when the package has no usable listing id, so no
        // request is made.
        if (productID == 0) {
            showToast("No listing associated with this packages")
            return
        }
        val commonParams = CommonParams.Builder()
                .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
                .add("person_id", Dependencies.getPersonID(baseActivity!!))
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .add("listing_id", productID)
                .add("offset", getCurrentTimezoneOffset())
                .build()
        RestClient.getApiInterface(baseActivity!!).getListingDetails(commonParams.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // Only the first element of the returned array is used as the listing.
                listingDetail = baseModel.toResponseModel(Array<ProductDescription>::class.java)[0]
                goToSchduleScreen(data)
            }

            override fun failure(error: APIError) {
                Utils.snackBar((baseActivity!!), error.message, 0)
            }
        })
    }

    /**
     * Only the session token is sent; the response replaces nothing and is added to what the list
     * already holds.
     */
    private fun getMyPackages() {
        //putting the parameters
        val commonParams = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(baseActivity!!))
                .build()
        RestClient.getApiInterface(context).getMyPackages(commonParams.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // If the fragment's view is gone by the time the response arrives, the result is
                // dropped without touching the list.
                val root = view ?: return
                val datas = baseModel.toResponseModel(Array<PackagesData>::class.java)
                allPackageList.addAll(datas)
                // Checked after the append, so the empty-state layout reflects the whole list, not
                // just this response.
                if (allPackageList.isEmpty()) {
                    root.findViewById<RelativeLayout>(R.id.noPackageRL).visibility = View.VISIBLE
                } else {
                    root.findViewById<RelativeLayout>(R.id.noPackageRL).visibility = View.GONE
                    allPackageAdapter.notifyData(allPackageList)
                }
            }

            override fun failure(error: APIError) {
                activity?.let { Utils.snackBar(it, error.message, 0) }
            }
        })
    }
}
