/*
 * Lets the user choose a promo code at checkout, either from a fetched list or by typing one.
 * Product details come from the fragment arguments, and checkoutType picks the request parameters:
 * 1 sends listing, slot times, price and slot interval; 2 sends the session; any other value sends
 * a course. The list request fills the shared promoList, which AllPromoAdapter displays. Picking a
 * row and a successful typed-code check end the same way: the PromoModel goes to callBack with
 * position 0, then the screen navigates back.
 */
package com.talreRix.fragments.checkout

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.PromoModel
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import kotlinx.android.synthetic.main.fragment_all_promo.view.*

class AllPromoFragment(var callBack: OnItemClickListener? = null) : BaseFragment() {

    private lateinit var promoAdapter: AllPromoAdapter
    // This same ArrayList instance is handed to the adapter, so adding to it here changes what the
    // adapter shows.
    private val promoList = ArrayList<PromoModel>()
    private var productID: Int = 0
    private var checkoutType: Int? = null
    private var productData: ProductDescription? = null
    private var currency: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Made again by the system, without the check-out's callback: it goes back to the check-out
        if (callBack == null) {
            parentFragmentManager.popBackStack()
            return null
        }
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_promo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments must be present. A missing "product_id" or "category" reads as 0 through
        // getInt, and a category of 0 takes the course branch.
        productData = arguments!!.getSerializable("product_detail") as ProductDescription?
        productID = arguments!!.getInt("product_id")
        checkoutType = arguments!!.getInt("category")
        currency = arguments!!.getString("currency")
        // The request is only enqueued here, so setPromoAdapter still runs before its response
        // arrives. It must run before success touches promoAdapter.
        getAllPromo()
        setPromoAdapter()
        requireView().applyPromoTV.setOnClickListener {
            applyHidePrompApi()
        }
        requireView().backortitileTV.setOnClickListener {
            getBaseActivity()!!.onBackPressed()
        }
    }

    private fun applyHidePrompApi() {
        val promoCode = requireView().promoET.text.toString()

        // Only an empty field is rejected; a field of spaces is still sent.
        if (promoCode.isEmpty()) {
            showToast(getString(R.string.please_enter_promo_code))

        } else {
            val params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(getBaseActivity()!!))
                .add("offset", getCurrentTimezoneOffset())
                .add("promo_code", promoCode)
            // Type 2 also sends the product's listing_id here, which the list request in
            // getAllPromo does not send.
            if (checkoutType == 1) {
                params.add("listing_id", productID.toString())
                params.add("promo_for", "1")
                val startDate: String = getStartDate()
                val endDate: String = getEndDate()
                params.add("start_on", startDate)
                params.add("end_on", endDate)
                // Types 1 and 2 need productData and these fields to be non-null.
                params.add("price", productData!!.finalPrice!!)
                params.add("slot_interval", productData!!.selectedSlotInterval!!)
            } else if (checkoutType == 2) {
                params.add("session_id", productID.toString())
                params.add("listing_id", productData!!.listingId!!)
                params.add("promo_for", "1")
            } else {
                params.add("course_id", productID.toString())
                params.add("promo_for", "2")
            }
            params.build()
            RestClient.getApiInterface(getBaseActivity()).applyPromo(params.map).enqueue(object :
                ResponseResolver<BaseModel>(getBaseActivity() as Activity?, true, true) {
                override fun success(baseModel: BaseModel) {
                    val list = baseModel.toResponseModel(Array<PromoModel>::class.java)
                    // Only the first returned promo is used. An empty result leaves the user on
                    // this screen.
                    if (list.size > 0) {
                        callBack!!.onItemClick(list[0], 0)
                        getBaseActivity()!!.onBackPressed()
                    }
                }

                override fun failure(error: APIError) {
                    // Anchors the snackbar to the apply button.
                    Utils.snackBar(getBaseActivity()!! as Activity, error.message, requireView().applyPromoTV, 0)
                }
            })
        }

    }

    private fun getAllPromo() {
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(getBaseActivity()!!))
            .add("offset", getCurrentTimezoneOffset())
        if (checkoutType == 1) {
            params.add("listing_id", productID.toString())
            params.add("promo_for", "1")
            val startDate: String = getStartDate()
            val endDate: String = getEndDate()
            params.add("start_on", startDate)
            params.add("end_on", endDate)
            params.add("price", productData!!.finalPrice!!)
            params.add("slot_interval", productData!!.selectedSlotInterval!!)
        } else if (checkoutType == 2) {
            params.add("session_id", productID.toString())
            params.add("promo_for", "1")
        } else {
            params.add("course_id", productID.toString())
            params.add("promo_for", "2")
        }
        params.build()
        RestClient.getApiInterface(getBaseActivity()).getPromosAvailable(params.map).enqueue(object :
            ResponseResolver<BaseModel>(getBaseActivity() as Activity?, true, true) {
            override fun success(baseModel: BaseModel) {
                // The response can arrive after the view is gone, so this returns before anything
                // calls requireView.
                if (view == null) return
                val list = baseModel.toResponseModel(Array<PromoModel>::class.java)
                if (list.size > 0) {
                    requireView().noPromoLL.visibility = View.GONE
                    requireView().promoRecycleView.visibility = View.VISIBLE

                    // Results are appended to what promoList already holds, so a second call would
                    // show duplicates.
                    promoList.addAll(list)
                    promoAdapter.notifyData(promoList)
                } else {
                    // An empty result shows the no-promo layout in place of the list.
                    requireView().noPromoLL.visibility = View.VISIBLE
                    requireView().promoRecycleView.visibility = View.GONE
                }
            }

            override fun failure(error: APIError) {
                Utils.snackBar(getBaseActivity()!! as Activity, error.message, 0)

            }
        })
    }

    // The input pattern expects a 12-hour time with an AM/PM marker, for example "2024-01-05" plus
    // "03:30 PM".
    private fun getEndDate(): String {
        // Joins the slot date with the slot's end time and rewrites it into a 24-hour pattern. For
        // example, an end time of "03:30 PM" is read with hh and aa and written with HH as hour
        // 15.
        return com.talreRix.Utility.DateUtils.getFormattedDateUTC(
            productData!!.selectedSlotDate + " " + productData!!.selectedTimeSlot.endTime,
            "yyyy-MM-dd hh:mm aa",
            "yyyy-MM-dd HH:mm"
        )
    }

    // Same conversion as getEndDate, applied to the slot's start time; the result is sent as
    // start_on.
    private fun getStartDate(): String {
        return com.talreRix.Utility.DateUtils.getFormattedDateUTC(
            productData!!.selectedSlotDate + " " + productData!!.selectedTimeSlot.startTime,
            "yyyy-MM-dd hh:mm aa",
            "yyyy-MM-dd HH:mm"
        )
    }

    private fun setPromoAdapter() {
        // Needs a "currency" argument, because it is forced non-null here.
        promoAdapter = AllPromoAdapter(promoList, checkoutType, currency!!)
        requireView().promoRecycleView.adapter = promoAdapter
        promoAdapter.setOnItemClickListener(object : AllPromoAdapter.OnItemClickListener {
            override fun onItemClick(promoData: PromoModel) {
                // A list pick always reports position 0, the same value the typed-code path uses.
                callBack!!.onItemClick(promoData, 0)
                getBaseActivity()!!.onBackPressed()
            }
        })
    }

    // The check-out screen implements this to receive the chosen promo.
    interface OnItemClickListener {
        fun onItemClick(promoData: PromoModel, position: Int)
    }

}
