/*
 * Shows the live session time slots for one listing and lets the user enroll in a chosen slot.
 * onViewCreated reads the listing from the arguments, sets up the slot list and requests the
 * slots. A tap on a slot stores that slot on productData and formats its times and date. A free
 * slot is enrolled at once; a paid slot opens checkout if the user has a subscription or the
 * config allows skipping it, and otherwise opens the subscription screen. productData and the
 * selection strings are shared state, written by the slot tap and later read by the enroll
 * request, the payment builder and the result screens, so a slot must be chosen before any of
 * those run.
 */
package com.talreRix.fragments.session

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.sydedex.HippoConfig
import com.sydedex.HippoPrePaymentBuilder
import com.sydedex.PrePaymentCallBack
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.Utility.Log
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.MyBookingActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.BookingConfirmFragment
import com.talreRix.fragments.BookingFailedFragment
import com.talreRix.fragments.checkout.CheckoutFragment
import com.talreRix.fragments.subscription.SubscriptionFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.models.TransactionResponse
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import java.util.Locale

class LiveSessionFragment : BaseFragment() {
    /**
     * Fixed at 1, so only the first page of slots is ever requested.
     */
    private val pageNo = 1
    var startingTime = ""
    var endingTime = ""
    var selectedDate = ""
    private lateinit var manager: LinearLayoutManager
    /**
     * The adapter is built with this same list instance, and getLiveSesion clears and refills it
     * in place before notifying the adapter.
     */
    val slotSessionListList = ArrayList<SessionTimeSlotModule>()
    /**
     * Start and end times in "hh:mm aa" form; they are joined with "-" into the timeSlot value,
     * for example "10:00 AM-11:00 AM".
     */
    var selectionTimeStartSlot = ""
    var selectionTimeEndSlot = ""
    var listingId: Int = 0
    /**
     * Date of the chosen slot in "EEE, dd MMM yyyy" form, passed on as the "date" argument.
     */
    var selectionDate = ""
    var productData: ProductDescription? = null
    private lateinit var liveSessionAdapter: LiveSessionAdapter
    /**
     * Filled only by the onMethodReceived callback, with the gateways whose allowed currencies
     * include the requested currency.
     */
    val paymentMethodSupported = ArrayList<AddedPaymentGateway>()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_live_session, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires a ProductDescription under "listingData" with a non-null listingId; a missing
        // value or another type throws here.
        productData = arguments!!.getSerializable("listingData") as ProductDescription
        listingId = productData!!.listingId!!
        // Must run before getLiveSesion, because the success callback uses the lateinit
        // liveSessionAdapter.
        setLiveSessionAdapter()
        getLiveSesion()
        // Both labels insert the bookingsLabel from the app config into localized text.
        requireView().findViewById<Button>(R.id.backToHomeBT).text = getString(R.string.go_to_) + Dependencies.getConfig(activity!!).bookingsLabel;
        requireView().findViewById<TextView>(R.id.tvGoToBookingScreen).text = getString(R.string.to_view_all_your_enrolled_sessions_) + " " + Dependencies.getConfig(activity!!).bookingsLabel + " " + getString(R.string.screen);

        requireView().findViewById<TextView>(R.id.backortitileTV).setOnClickListener {
            baseActivity!!.onBackPressed()
        }
        requireView().findViewById<Button>(R.id.backToHomeBT).setOnClickListener {
            goToMyBooking()

        }
    }

    private fun goToMyBooking() {
        Transition.startActivity(activity!!, MyBookingActivity::class.java)
    }

    private fun setLiveSessionAdapter() {
        manager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.timeSlotRecyclerView).layoutManager =
                manager
        liveSessionAdapter = LiveSessionAdapter(baseActivity!!,slotSessionListList)
        requireView().findViewById<RecyclerView>(R.id.timeSlotRecyclerView).adapter =
                liveSessionAdapter
        liveSessionAdapter.setOnItemClickListener(object : LiveSessionAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The selected slot rides along inside productData, so checkout, the confirmation
                // screen and the failure screen all receive it through the same serialized object.
                productData!!.sessionData = slotSessionListList[position]
                // All three values are parsed from the slot's ISO UTC timestamps; a null startTime
                // or endTime throws.
                selectionTimeStartSlot = DateUtils.getFormattedDateUTC(slotSessionListList[position].startTime!!,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")
                selectionTimeEndSlot = DateUtils.getFormattedDateUTC(slotSessionListList[position].endTime!!,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")
                selectionDate = DateUtils.getFormattedDateUTC(slotSessionListList[position].startTime!!,
                        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, dd MMM yyyy")

                // Free slots skip payment: the enroll request is sent with gateway id 0.
                if (productData!!.sessionData!!.isFree) {
                    enrollSessionApi(
                            0,
                            productData!!.sessionData!!.currencySymbol,
                            slotSessionListList[position].currency
                    )
                } else {
                    // Either condition is enough to reach checkout; the customer info must already
                    // be cached, or the !! throws.
                    if (Dependencies.getCustomerInfo(baseActivity!!)!!.data!!.subscriptionPlanBought || Dependencies.getConfig(
                                    baseActivity!!
                            ).allowSkipSubscription) {
                        val checkoutFragment = CheckoutFragment()
                        val bundle = Bundle()
                        productData!!.selectedSlotDate = selectionDate
                        productData!!.selectedSessionSlotTime =
                            selectionTimeStartSlot + "-" + selectionTimeEndSlot

                        // Checkout reads the product, with its chosen date and time range, from
                        // "product_detail".
                        bundle.putInt(
                            "category",
                            2
                        )
                        bundle.putSerializable("product_detail", productData)

                        checkoutFragment.arguments = bundle
                        addFragmentToBackStack(checkoutFragment, R.id.frame_next)
                    } else {
                        // Without a subscription, the user goes to the subscription screen
                        // instead. That screen gets only the caller tag and session token, while
                        // the listing id is stored through Dependencies.
                        val bundle = Bundle()
                        bundle.putString("callFrom", "liveSession")
                        bundle.putString("session_token", Dependencies.getSessionToken(baseActivity!!))
                        Dependencies.saveCheckoutListingId(baseActivity!!, productData!!.listingId!!)
                        val subscriptionFragment = SubscriptionFragment()
                        subscriptionFragment.arguments = bundle
                        addFragmentToBackStack(subscriptionFragment, R.id.frame_next)

                    }
                }
            }

        })
    }

    /**
     * Sends the join-session request for the slot stored on productData. Free slots then go to the
     * confirmation screen; paid slots go to the payment view.
     */
    private fun enrollSessionApi(
            gatewayId: Int,
            symble: String,
            currency: String
    ) {
        // The person id must be in the cached customer info, and the session id comes from the
        // slot chosen in the click handler.
        val builder = CommonParams.Builder()
        builder.add(
                "session_token", Dependencies.getSessionToken(
                activity!!
        )
        )
                .add(
                        "person_id",
                        Dependencies.getCustomerInfo(activity!!)!!.data!!.personId!!
                )
                .add(
                        "offset", getCurrentTimezoneOffset()
                )
                .add(
                        "session_id",
                        productData!!.sessionData!!.id!!
                )
                .build()

        // the request is sent with the builder's own map
        RestClient.getApiInterface(activity!!).joinSession(builder.map)
                .enqueue(object : ResponseResolver<BaseModel>(
                        activity!!,
                        true,
                        true
                ) {
                    // The reply is converted to a TransactionResponse even on the free path; only
                    // the paid path uses it, taking its transactionId for the payment.
                    override fun success(baseModel: BaseModel) {
                        val response =
                            baseModel.toResponseModel(TransactionResponse::class.java)
                        if (productData!!.sessionData!!.isFree) {
                            bookingDone()
                        } else {
                            // The price is passed as its string form, which becomes the payment
                            // amount.
                            goToHippoPayment(
                                gatewayId,
                                productData!!.sessionData!!.price.toString(),
                                currency,
                                symble,
                                response
                            )
                        }
                    }

                    // Errors appear as a snackbar anchored to the title view, and the user stays
                    // on the slot list.
                    override fun failure(error: APIError) {
                        Utils.snackBar(activity!!, error.message, requireView().findViewById(R.id.backortitileTV), 0)
                    }

                })

    }


    /**
     * Builds the pre-payment request from the join result and the listing's title, then hands it
     * to the payment SDK to open its payment view.
     */
    private fun goToHippoPayment(
            gatewayId: Int,
            price: String,
            currency: String,
            symble: String,
            response: TransactionResponse
    ) {
        val huppoBuilder = HippoPrePaymentBuilder.Builder()
                .paymentGatewayId(gatewayId)//you can add int Value as Payment getWay Id
                .amount(price)
                .currency(currency)
                .currencySymbol(symble)
                .transactionId(response.transactionId)
                .description("Payment for${productData!!.title}")
                .title(productData!!.title)
                .message("payment")
                .build()


        HippoConfig.getInstance().openPrePaymentView(activity, huppoBuilder)
    }


    /**
     * Fetches the slots for listingId, sending the session token and the device timezone offset
     * along with the page number.
     */
    private fun getLiveSesion() {
        val params = CommonParams.Builder().add(
                "session_token",
                Dependencies.getSessionToken(activity!!)
        )
                .add(
                        "listing_id",
                        listingId
                )
                .add("page", pageNo)
                .add("offset", getCurrentTimezoneOffset())
                .build()
        RestClient.getApiInterface(activity!!).getLiveSession(params.map)
                .enqueue(object : ResponseResolver<BaseModel>(
                        activity!!,
                        true,
                        true
                ) {
                    override fun success(baseModel: BaseModel) {
                        // The list is cleared before parsing, so an empty reply leaves it empty
                        // and the error view below is shown.
                        slotSessionListList.clear()
                        val pickUpListData = baseModel.toResponseModel(
                            Array<SessionTimeSlotModule>::class.java
                        )
                        if (pickUpListData.isNotEmpty()) {
                            slotSessionListList.addAll(pickUpListData)
                            // New data resets the selected times, so an old selection does not
                            // carry over to the new list.
                            selectionTimeStartSlot=""
                            selectionTimeEndSlot=""
                            liveSessionAdapter.notifyData(slotSessionListList)

                        }

                        // The error layout is only made visible here; this code never hides it
                        // again.
                        if (slotSessionListList.isEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.errorTV).visibility = View.VISIBLE
                        }
                    }

                    override fun failure(error: APIError) {
                        Utils.snackBar(activity!!, error.message, requireView().findViewById(R.id.backortitileTV), 0)
                    }

                })
    }


    /**
     * Asks the payment SDK for its payment methods and registers callbacks for payment success and
     * failure. currncy is the currency used to filter the gateways.
     */
    private fun getHipppoCallBack(currncy: String) {
        val hipoController = HippoConfig.getInstance()

        hipoController.getPaymentMethods(
                activity!!,
                object : PrePaymentCallBack {
                    override fun onPaymentSuccess() {
                        // Re-applies the locale saved in Dependencies before showing the next
                        // screen; the failure path does the same.
                        val locale = Dependencies.getLocale(activity!!)
                        val myLocale = Locale(locale)
                        Utils.forceLocale(activity!!, myLocale)
                        // bookingDone runs after a 300 ms delay rather than directly inside the
                        // callback.
                        Handler().postDelayed({
                            bookingDone()
                        }, 300)


                    }

                    override fun onPaymentfailed() {
                        val locale = Dependencies.getLocale(activity!!)
                        val myLocale = Locale(locale)
                        Utils.forceLocale(activity!!, myLocale)
                        // Same keys as bookingDone uses, apart from "SessionData", so the failure
                        // screen can show the same listing, date and time range.
                        val bundle = Bundle()
                        bundle.putSerializable("listingData", productData)
                        bundle.putSerializable("date", selectionDate.toString())
                        bundle.putSerializable(
                                "timeSlot",
                                selectionTimeStartSlot + "-" + selectionTimeEndSlot
                        )
                        bundle.putSerializable(
                            "profileScreenOpen",
                            Keys.SCREEN_TYPES.SESSION_ENROLL
                        )
                        Handler().postDelayed({
                            val bookingConfirmFragment = BookingFailedFragment()
                            bookingConfirmFragment.arguments = bundle
                            addFragmentToBackStack(bookingConfirmFragment, R.id.frame_next)
                        }, 300)

                    }

                    override fun onMethodReceived(prepaymentList: List<AddedPaymentGateway>) {
                        Log.v("List", "Data = " + Gson().toJson(prepaymentList))
                        paymentMethodSupported.clear()
                        prepaymentList.forEach {
                            // The currency is upper-cased with the default locale before matching,
                            // so "usd" matches a gateway listing "USD".
                            if (it.currencyallowed.contains(currncy.toUpperCase())) {
                                paymentMethodSupported.add(it)
                            }
                        }

                    }
                }
        )


    }

    /**
     * Opens the confirmation screen with the listing, the chosen slot and the formatted date and
     * time range; the screen-type key marks it as a session enrollment.
     */
    fun bookingDone() {
        val bookingConfirmFragment = BookingConfirmFragment()
        val bundle = Bundle()
        bundle.putSerializable("listingData", productData)
        bundle.putSerializable("SessionData", productData!!.sessionData)
        bundle.putSerializable("date", selectionDate.toString())
        bundle.putSerializable(
                "timeSlot",
                selectionTimeStartSlot + "-" + selectionTimeEndSlot
        )
        bundle.putSerializable(
            "profileScreenOpen",
            Keys.SCREEN_TYPES.SESSION_ENROLL
        )

        bookingConfirmFragment.arguments = bundle
        // Unlike checkout and the failure screen, which are added to the back stack, the
        // confirmation screen replaces the current one in frame_next.
        replaceFragment(bookingConfirmFragment, R.id.frame_next, false)


    }

}
