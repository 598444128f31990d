/*
 * Shows an expert's appointment packages as a list and routes each tap to booking, scheduling or
 * payment. onViewCreated reads the product and booking arguments, attaches an adapter to
 * allPackageList, and starts getAllExpertPackages. On success the list is filled in a fixed order:
 * a built-in single consultation entry at position 0, then purchased packages, then the rest. Tap
 * handling relies on that order: position 0 opens plain scheduling, a purchased package that has
 * not expired opens package scheduling, and any other package opens the payment flow.
 * productDescription must be set before the fetch or any tap, because both read it.
 */
package com.talreRix.fragments.packages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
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

class AllPackagesFragment : BaseFragment() {
    private lateinit var productDescription: ProductDescription
    private lateinit var allPackageAdapter: SchedulePackagesAdapter
    var expertId = ""
    var pakgFor = -1
    var expertName = ""
    /**
     * The adapter gets this same list instance, so adapter positions and indexes into this list
     * refer to the same entries.
     */
    var allPackageList: ArrayList<PackagesData> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_packages, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was created without arguments; missing keys fall back
        // to "" or -1.
        expertId = arguments!!.getString("product_id", "")
        expertName = arguments!!.getString("username", "")
        pakgFor = arguments!!.getInt("booking_type", -1)
        // The cast fails if "product_detail" is missing or is not a ProductDescription.
        productDescription =
            arguments!!.getSerializable("product_detail") as ProductDescription
        requireView().findViewById<TextView>(R.id.backortitileTV).text =
            "Appointment Packages"
        allPackageAdapter = SchedulePackagesAdapter(allPackageList)
        requireView().findViewById<RecyclerView>(R.id.allpackageRV).adapter = allPackageAdapter
        allPackageAdapter.onItemClickCallBack(object : SchedulePackagesAdapter.ItemCallBack {
            override fun onClickItem(po: Int) {
                // Every tap checks login first, so a logged-out user only gets the login dialog.
                if (Dependencies.isUserLogin(requireActivity())) {
                    // The first entry is the single consultation booking
                    if (po == 0) {
                        gotoSceduleBooking()
                    } else {
                        // Works only because the built-in consultation entry sits at position 0
                        // and the server entries follow it.
                        val packagesData = allPackageList[po]
                        // Attaches the listing to the package, so the scheduling or payment screen
                        // opened next has the product details.
                        packagesData.listingData = productDescription
                        // An expired purchase is sent to payment again, just like a package that
                        // was never bought.
                        if (packagesData.purchasedByViewer && !packagesData.isExpired)
                            gotoSceduleByPackageBooking(packagesData)
                        else
                            PackagesPurchase.newInstance(
                                baseActivity!!,
                                packagesData.currency
                            ).openPaymentMethod(packagesData)
                    }
                } else {
                    baseActivity!!.showLoginDialog(baseActivity!!)
                }
            }
        })
        // The adapter is attached before the request, so the success callback can hand it the
        // filled list.
        getAllExpertPackages()
        requireView().findViewById<TextView>(R.id.backortitileTV).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                baseActivity!!.onBackPressed()
            }
        })
        requireView().findViewById<Button>(R.id.backToPackageBT).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                goToMyPackages()
            }
        })

    }

    /**
     * Opens NextActivity on the schedule screen with request code 7, marked as a package booking
     * and carrying both the listing and the chosen package.
     */
    private fun gotoSceduleByPackageBooking(packagesData: PackagesData) {
        val bundle = Bundle()
        bundle.putSerializable("listingData", productDescription)
        bundle.putBoolean("isPackages", true)
        bundle.putSerializable("PackagesData", packagesData)
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SCHEDULE)
        Transition.transitForResult(
            requireActivity(),
            NextActivity::class.java,
            7,
            bundle,
            false
        )

    }

    /**
     * The MY_PACKAGES screen-type value is also used as the request code.
     */
    private fun goToMyPackages() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.MY_PACKAGES)
        Transition.transitForResult(
            baseActivity!!, NextActivity::class.java,
            Keys.SCREEN_TYPES.MY_PACKAGES, bundle, false
        )
    }

    /**
     * Checks login again even though the tap handler already did, so a direct call also falls back
     * to the login dialog.
     */
    private fun gotoSceduleBooking() {
        val bundle = Bundle()
        if (Dependencies.isUserLogin(baseActivity!!)) {
            bundle.putSerializable("listingData", productDescription)
            bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SCHEDULE)
            Transition.transitForResult(
                baseActivity!!, NextActivity::class.java,
                7, bundle, false
            )
        } else baseActivity!!.showLoginDialog(baseActivity!!)
    }

    private fun getAllExpertPackages() {
        val params = CommonParams.Builder()
            .add("expert_person_id", productDescription.person!!.id!!)
            .add("listing_id", productDescription.listingId!!)
            .add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("package_type", 1)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!)).add("is_all_packages",true).build()
        RestClient.getApiInterface(activity).getAllExpertPackages(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity, true, true) {
                override fun success(baseModel: BaseModel) {
                    val packagesData = baseModel.toResponseModel(
                        Array<PackagesData>::class.java
                    )
                    // The built-in consultation entry is added first, which puts it at position 0.
                    val data = PackagesData()
                    addData(data)
                    allPackageList.add(data)
                    if (baseModel.purchasedPackages != null) {
                        // The purchased packages are turned into PackagesData by writing them back
                        // to JSON and parsing that as an array.
                        val purchasedArray = Gson().fromJson(
                            Gson().toJson(
                                baseModel.purchasedPackages
                            ), Array<PackagesData>::class.java
                        )

                        allPackageList.addAll(purchasedArray)
                    }
                    // Sets the final order. For example, 2 purchased and 3 other packages give 6
                    // rows: the consultation at 0, the purchased ones at 1–2 and the others at
                    // 3–5.
                    allPackageList.addAll(packagesData)
                    if (allPackageList.isEmpty()) {
                        requireView().findViewById<RelativeLayout>(R.id.noPackagesRL).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.allpackageRV).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.noPackagesRL).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.allpackageRV).visibility =
                            View.VISIBLE
                        allPackageAdapter.notifyData(allPackageList)
                    }
                }

                override fun failure(error: APIError) {
                    // On failure only a snackbar is shown, and the list keeps whatever it held
                    // before.
                    Utils.snackBar(requireActivity(), error.message, 0)
                }
            })
    }

    /**
     * Fills the built-in consultation entry from the "product_detail" argument, read again here
     * instead of from the field.
     */
    private fun addData(data: PackagesData) {
        val productDescription =
            arguments!!.getSerializable("product_detail") as ProductDescription
        data.title = "Single Consultation "
        data.isChecked = true
        data.currencySymbol = productDescription.currencySymbol
        // With custom slot pricing enabled, the custom price is shown even when the regular price
        // differs. For example, a custom price of 25.5 and a regular price of 20 show 25.5.
        data.price = if (productDescription.customSlotPricingEnabled)
            productDescription.customePriceInDecimals.toDouble()
        else productDescription.priceInDecimals.toDouble()
    }
}
