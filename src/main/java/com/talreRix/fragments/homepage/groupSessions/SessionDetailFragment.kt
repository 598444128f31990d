/*
 * Shows one group session in detail. It loads the session by id from the fragment arguments, then
 * fills in the title, time, price, description and author, and decides which purchase, join and
 * share controls to show. A local "session_refresh" broadcast reloads the data; the receiver is
 * registered in onStart and removed in onStop. Tapping purchase leads a logged-in user to direct
 * enrolment for free sessions, or to checkout for paid ones, optionally behind a package check and
 * a paywall dialog. The sessionDetail field is set by the detail call and read by nearly every
 * other method, so the click handlers assume a load has already succeeded.
 */
package com.talreRix.fragments.homepage.groupSessions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.sydedex.HippoConfig
import com.sydedex.HippoPrePaymentBuilder
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.fragments.BookingConfirmFragment
import com.talreRix.fragments.checkout.CheckoutFragment
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.BaseModel
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.models.TransactionResponse
import com.talreRix.models.product.ListingImage
import com.talreRix.models.product.Person
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone
import kotlinx.android.synthetic.main.fragment_session_detail.*
import org.json.JSONObject

/**
 * Acts as the click listener for its own views; onClick picks the action by view id.
 */
class SessionDetailFragment : BaseFragment(), View.OnClickListener {
    /**
     * Stays null until callDetailApi succeeds, and is replaced on every reload; handlers
     * dereference it with !!, so they expect a completed load.
     */
    private var sessionDetail: SessionTimeSlotModule? = null
    /**
     * Created anew in each onStart and unregistered in onStop, so onStop always finds it
     * initialised.
     */
    private lateinit var bReceiver: BroadcastReceiver
    private lateinit var appConfig: AppConfig
    /**
     * Taken from the "session_id" argument, and 0 when that key is absent.
     */
    var sessionId = 0
    /**
     * These three strings are filled by enrollSession; bookingDone hands them to the confirmation
     * as "date" and as "timeSlot" in the form start-end.
     */
    var selectionTimeStartSlot = ""
    var selectionTimeEndSlot = ""
    var selectionDate = ""

    val listingImages = ArrayList<ListingImage>()
    val paymentMethodSupported: ArrayList<AddedPaymentGateway> = ArrayList<AddedPaymentGateway>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_session_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments must be present; a missing id falls back to 0 and is sent to the API as is.
        sessionId = arguments!!.getInt("session_id", 0)
        appConfig = Dependencies.getConfig(activity!!)
        // Registers this fragment for the six views that onClick handles.
        Utils.setOnClickListener(this, llBack!!, header_logout!!,  purchaseTV!!, nameRL
            ,sessionJoinTV, authorImageBelow)
        // setHeader shows the share button first; shareOptionEnable may hide it again once the
        // data has loaded.
        setHeader()
        // Each call replaces sessionDetail and rebuilds the screen from scratch.
        callDetailApi()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means refresh broadcasts are handled only
        // while the fragment is started.
        broadCastHandling()
    }

    private fun broadCastHandling() {
        bReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A null action compares as false, so such intents are ignored.
                if (intent.action.equals("session_refresh")) {
                    callDetailApi()
                }
            }
        }
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(baseActivity!!)
            .registerReceiver(bReceiver, IntentFilter().also {
                it.addAction("session_refresh")
            })
    }

    private fun callDetailApi() {
        // Hides the content until a response arrives; success shows it again, while failure leaves
        // it hidden and shows a toast.
        svSession.visibility = View.GONE

        // The request carries the session token, the device's timezone offset and the session id.
        val param = CommonParams.Builder().add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("offset", getCurrentTimezoneOffset())
            .add("session_id", sessionId)
            .build()
        RestClient.getApiInterface(activity!!).getSessionDetail(param.map)
            .enqueue(object : ResponseResolver<BaseModel?>(activity!!, true, true) {
                override fun success(t: BaseModel?) {
                    // The response can arrive after the view is destroyed; returning early keeps
                    // the synthetic view lookups from touching a missing layout.
                    if (view == null) return
                    svSession.visibility = View.VISIBLE

                    // Convert response data to object
                    sessionDetail = t!!.toResponseModel(SessionTimeSlotModule::class.java)
                    setDetailData()
                }

                override fun failure(error: APIError?) {
                    showToast(error!!.message)
                }
            })
    }


    /**
     * Fills every view from sessionDetail in this order: header data, price, attendees, purchase
     * visibility, join and status controls (only when "isBuy" is present), the five-minute
     * purchase cutoff, and finally the author section.
     */
    private fun setDetailData() {

        authorTV.text = appConfig.authorLabel

        Glide.with(activity!!).load(sessionDetail!!.sessionImage).into((ivCoursePicture))
        tvTitle.text = sessionDetail!!.name
        var sessionDateTime = ""
        // The suffix takes the first letter of each word of the device timezone's display name, so
        // "Central European Standard Time" becomes "CEST". The text reads as the start in "MMM dd,
        // yyyy, hh:mm aa", a dash, then the end in "hh:mm aa".
        sessionDateTime =
            DateUtils.getApiDateFromate(sessionDetail!!.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd, yyyy, hh:mm aa") + "-" + DateUtils.getFormattedDateUTC(sessionDetail!!.endTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")+ " " + TimeZone.getDefault().displayName.split(" ").map { it[0] }.joinToString(separator = "")
        tvDateTime.text = sessionDateTime
        // Both price views always get the same text.
        if (sessionDetail!!.isFree()) {
            tvSessionPrice.text = getString(R.string.free_)
            priceTV.text = getString(R.string.free_)
        } else {
            // The currency symbol is placed directly before the price's string form, with no space
            // between them.
            tvSessionPrice.text = sessionDetail!!.currencySymbol + sessionDetail!!.price
            priceTV.text = sessionDetail!!.currencySymbol + sessionDetail!!.price

        }
        tvLongDescription.text = sessionDetail!!.description

        // attendees must be non-null; an empty list hides the count.
        if (sessionDetail!!.attendees!!.size > 0) {
            appointmentsTV.visibility = View.VISIBLE
            appointmentsTV.text =
                sessionDetail!!.attendees!!.size.toString() + " " + getString(R.string.attendees)
        } else {
            appointmentsTV.visibility = View.GONE
        }

        // The purchase label is reset on every load. Nothing in this method makes purchaseLL
        // visible again once it is hidden, so after a refresh it stays hidden.
        purchaseTV.text = getString(R.string.attend)
        // Stops at the first attendee whose personId matches the stored person id, which means the
        // user has already joined.
        for (i in 0 until sessionDetail!!.attendees!!.size) {
            if (sessionDetail!!.attendees!![i].personId == Dependencies.getPersonID(
                    activity!!
                )
            ) {
                purchaseLL.visibility = View.GONE
                break
            }
        }

        shareOptionEnable()
        setReadMore()

        // Only the presence of the "isBuy" key matters; its value is never read.
        if (arguments!!.containsKey("isBuy")) {
            joinSessionLL.visibility = View.VISIBLE

            // A tense of 1 is labelled ongoing below. For roomType 1, the button depends on
            // whether the expert has joined and the room has been created; other room types get an
            // enabled join button straight away.
            if (sessionDetail!!.tense == 1) {
                if (sessionDetail!!.roomType == 1) {
                    if (!sessionDetail!!.expertJoined) {
                        // While the expert has not joined, the button shows the delayed text and
                        // cannot be tapped.
                        sessionJoinTV.text = getString(R.string.delayed)
                        sessionJoinTV.isEnabled = false
                    } else {
                        // roomCreated must be non-null once the expert has joined.
                        if (sessionDetail!!.roomCreated!!) {
                            sessionJoinTV.visibility = View.VISIBLE
                            sessionJoinTV.text = getString(R.string.join_session)
                            sessionJoinTV.isEnabled = true
                        } else {
                            sessionJoinTV.visibility = View.GONE
                        }
                    }
                } else {
                    if (sessionDetail!!.roomType == 3) {
                        sessionJoinTV.text = getString(R.string.join_session)
                        sessionJoinTV.isEnabled = true
                    } else {
                        sessionJoinTV.text = getString(R.string.join_session)
                        sessionJoinTV.isEnabled = true
                    }

                }
            } else if (sessionDetail!!.tense == 2) {
                // An upcoming session gets a join button that is enabled but dimmed; onClick
                // answers it with a snackbar instead of joining.
                joinSessionLL.visibility = View.VISIBLE
                sessionJoinTV.text = getString(R.string.join_session)
                sessionJoinTV.isEnabled = true
                sessionJoinTV.alpha = 0.7F
            } else {
                // Any tense other than 1 or 2 hides the whole join row.
                joinSessionLL.visibility = View.GONE
            }

            tvHeaderOption.visibility = View.VISIBLE
            tvHeaderOption.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.white))
            // The badge uses the same tense codes as above: 1 is ongoing, 2 is upcoming, and any
            // other value is past.
            if (sessionDetail!!.tense == 1) {
                tvHeaderOption.text = getString(R.string.ongoing)
                tvHeaderOption.background = ContextCompat.getDrawable(baseActivity!!, R.drawable.ongoing_bg)
            } else if (sessionDetail!!.tense == 2) {
                tvHeaderOption.text = getString(R.string.upcoming)
                tvHeaderOption.background = ContextCompat.getDrawable(baseActivity!!, R.drawable.upcoming_bg)
            } else {
                tvHeaderOption.text = getString(R.string.past)
                tvHeaderOption.background = ContextCompat.getDrawable(baseActivity!!, R.drawable.completed_bg)
            }

        }

        // Purchase stays available only until five minutes before the session starts
        if (purchaseLL.visibility == View.VISIBLE) {
            // The pattern matches 'Z' only as a literal character, so UTC has to be set
            // explicitly; without it the time would be read in the device's zone.
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            formatter.timeZone = TimeZone.getTimeZone("UTC")
            val date = formatter.parse(sessionDetail!!.startTime)
            val currentTime = Date(System.currentTimeMillis()).time
            // 5 * 60 * 1000 is 300000 ms. For a start at 10:00 UTC the cutoff is 09:55, so at
            // 09:54 the purchase row stays and at 09:56 it is hidden.
            if (currentTime <= (date.time - 5 * 60 * 1000)) {
                purchaseLL.visibility = View.VISIBLE
            } else {
                purchaseLL.visibility = View.GONE
            }
        }
        // sessionAuthor must be non-null; its fields fill the author section.
        setAuthorData(sessionDetail!!.sessionAuthor!!)

    }

    /**
     * Fills the author section. description must be non-null, and an empty one hides the about
     * block.
     */
    private fun setAuthorData(expertDetail: Person) {

        // Set screen label data
        authorTV.text = Dependencies.getConfig(baseActivity!!).authorLabel

        // Set description data
        if (expertDetail.description!!.isNotEmpty()) {
            aboutMeLL.visibility = View.VISIBLE
            authorDecTV.text = expertDetail.description
        } else {
            aboutMeLL.visibility = View.GONE
        }

        // Renders as "<avgRating> (<reviewsCount> <reviews label>)".
        authorRatingTV.text = "${expertDetail.avgRating} (${expertDetail.reviewsCount} ${getString(R.string.reviews)})"
        createrNameTVBelow.text = "${expertDetail.givenName} ${expertDetail.familyName}"

        //profile image
        if (!expertDetail.imageUrl.isNullOrEmpty()) {
            // Loads the image only for a non-empty URL; otherwise the view keeps whatever image it
            // already had.
            Glide.with(this).load(expertDetail.imageUrl).apply(RequestOptions().placeholder(R.drawable.ic_profile_placeholder)).circleCrop().into(authorImageBelow)
        }


        // The listener is reassigned on every load, replacing the earlier one.
        readMoreAbout.setOnClickListener {
            if (authorDecTV.isExpanded) {
                authorDecTV.collapse()
                readMoreAbout.text = getString(R.string.view_more)
            } else {
                authorDecTV.expand()
                readMoreAbout.text = getString(R.string.view_less)
            }
        }


        // Show the toggle only when the description exceeds the configured line limit

        authorDecTV.post {
            // post runs after layout, when lineCount has been measured; before layout it would not
            // reflect the wrapped text.
            if (authorDecTV.lineCount > baseActivity!!.viewMoreLineNo) {
                readMoreAbout.visibility = View.VISIBLE
            } else {
                readMoreAbout.visibility = View.GONE
            }
        }
    }

    /**
     * Opens the author's profile in NextActivity, passing the author's id as "person_id".
     */
    private fun goToExpert() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.EXPERT_PROFILE)
        bundle.putString("person_id", sessionDetail!!.sessionAuthor!!.id)
        Transition.transitForResult(
            baseActivity!!,
            NextActivity::class.java,
            14,
            bundle,
            false
        )
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.nameRL, R.id.authorImageBelow -> {
                goToExpert()
            }

            R.id.header_logout -> {
                // header_logout carries the share icon set in setHeader, so tapping it shares the
                // session.
                baseActivity!!.shareSessions(sessionDetail!!)
            }

            R.id.llBack -> activity!!.onBackPressed()
            R.id.purchaseTV -> {
                // A user who is not logged in gets the login dialog, and no enrolment starts.
                if (Dependencies.isUserLogin(baseActivity!!)) {
                    enrollSession(sessionDetail)
                } else {
                    baseActivity!!.showLoginDialog(baseActivity!!)
                }
            }

            R.id.sessionJoinTV -> {
                // Follows the same tense and roomType branching as setDetailData. roomType 1 joins
                // through Utils.joinSession with the session id and the customer's image, roomType
                // 3 opens dailyLink, and any other room type opens zoomLink.
                if (sessionDetail!!.tense == 1) {
                    if (sessionDetail!!.roomType == 1) {
                        Utils.joinSession(activity!!, sessionDetail!!.id!!.toString(), Dependencies.getCustomerInfo(activity!!)!!.data!!.image)
                    } else {
                        if (sessionDetail!!.roomType == 3) {
                            goToZoom(sessionDetail!!.dailyLink)
                        } else {
                            goToZoom(sessionDetail!!.zoomLink)
                        }
                    }
                } else if (sessionDetail!!.tense == 2) {
                    Utils.snackBar(activity!!, getString(R.string.you_session_start_time), sessionJoinTV, Toast.LENGTH_SHORT)
                }
            }
        }

    }

    /**
     * The parameter shadows the field; the times are read through this.sessionDetail, which is the
     * same object when onClick calls this method.
     */
    private fun enrollSession(sessionDetail: SessionTimeSlotModule?) {
        selectionTimeStartSlot = DateUtils.getFormattedDateUTC(
            this.sessionDetail!!.startTime!!,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "hh:mm aa"
        )
        selectionTimeEndSlot = DateUtils.getFormattedDateUTC(
            this.sessionDetail!!.endTime!!,
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "hh:mm aa"
        )
        selectionDate = DateUtils.getFormattedDateUTC(this.sessionDetail!!.startTime!!, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "EEE, dd MMM yyyy")

        // Stored on the model, which is later serialized into the checkout and confirmation
        // bundles.
        sessionDetail!!.selectedSlotDate = selectionDate
        // A free session enrols at once with gateway 0. A paid one goes through the package check
        // when packages are enabled, and straight to checkout when they are not.
        if (sessionDetail.isFree()) {
            enrollSessionApi(0, sessionDetail.currencySymbol, this.sessionDetail!!.currency)
        } else {
            if (Dependencies.getConfig(baseActivity!!).packagesEnabled) {
                checkPackagesSubscriber(2);
            } else {
                goToCheckout()
            }
        }
    }


    // Checks whether the user holds a valid package from the session's author
    private fun checkPackagesSubscriber(type: Int) {
        // Sends the person id, the session author's id, the token and the type; the success
        // handler acts only when type is 2.
        val params = CommonParams.Builder()
            .add("person_id", Dependencies.getPersonID(baseActivity!!))
            .add("author_id", sessionDetail!!.sessionAuthor!!.id!!)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("type", type)
            .build()
        RestClient.getApiInterface(baseActivity!!).checkPackageSubscribed(params.map)
            .enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    // The data's string form is parsed as JSON; getBoolean throws JSONException if
                    // "has_valid_package" is missing or not a boolean.
                    val jsonObject = JSONObject(baseModel.data.toString())
                    val hasValidPackage = jsonObject.getBoolean("has_valid_package")
                    if (type == 2) {
                        if (!hasValidPackage) {
                            // Without a package the paywall opens; its pay button still leads to
                            // checkout, and its subscribe button leads to the package list.
                            openSessionPayWallDialogs()
                        } else {
                            goToCheckout()
                        }
                    }
                }

                override fun failure(error: APIError) {
                    Utils.snackBar(baseActivity!!, error.message, Toast.LENGTH_SHORT)
                }
            })
    }



    //show payWall dialog for Session
    private fun openSessionPayWallDialogs() {

        // A positive price is shown as a number, and any other value as "Free"; the currency
        // symbol is prefixed to it.
        val price = if (sessionDetail!!.price!! > 0) sessionDetail!!.price!!.toString() else "Free"
        val personName = sessionDetail!!.sessionAuthor!!.givenName +" "+sessionDetail!!.sessionAuthor!!.familyName
        val description = sessionDetail!!.currencySymbol + price

        val openPayWall = PaywallDialogs(personName, description, Dependencies.getConfig(baseActivity!!).sessionLabel)
        openPayWall.show(childFragmentManager, "")
        openPayWall.onItemClickCallBack(object : PaywallDialogs.ItemCallBack {
            override fun onClickPayButton() {
                goToCheckout()
            }

            override fun onClickSubscriberButton() {
                viewAllPackage()
            }
        })
    }


    /**
     * Opens checkout with category 2 and the serialized session, added to the back stack so that
     * Back returns here.
     */
    private fun goToCheckout() {
        val checkoutFragment = CheckoutFragment()
        val bundle = Bundle()
        bundle.putInt("category", 2)
        bundle.putSerializable("Session", sessionDetail)
        checkoutFragment.arguments = bundle
        addFragmentToBackStack(checkoutFragment, R.id.frame_next)
    }

    /**
     * Passes the author's id as "product_id" and the session itself, then adds "product_detail"
     * only after the listing call succeeds.
     */
    private fun viewAllPackage() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.all_PACKAGES)
        bundle.putString("product_id", sessionDetail!!.sessionAuthor!!.id)
        bundle.putString("username", "")
        bundle.putSerializable("Session", sessionDetail)
        // The package screen needs the session's listing as "product_detail", so it is loaded first.
        val params = CommonParams.Builder().add("community_id", Keys.DeviceConst.COMMUNITY_ID)
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("listing_id", sessionDetail!!.listingId!!).build()
        RestClient.getApiInterface(baseActivity!!).getListingDetails(params.map).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                // Uses the first element of the returned array, so the response must hold at least
                // one listing.
                bundle.putSerializable("product_detail", baseModel.toResponseModel(Array<ProductDescription>::class.java)[0])
                Transition.transitForResult(baseActivity!!, NextActivity::class.java, Keys.SCREEN_TYPES.all_PACKAGES, bundle, false)
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }


    /**
     * gatewayId, symbol and currency are not sent to the join API; they are only passed on to the
     * payment view.
     */
    private fun enrollSessionApi(
        gatewayId: Int,
        symbol: String?,
        currency: String?
    ) {
        val builder = CommonParams.Builder()
        builder
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("person_id", Dependencies.getCustomerInfo(activity!!)!!.data!!.personId!!)
            .add("offset", getCurrentTimezoneOffset())
            .add("session_id", sessionDetail!!.id!!)
            .build()
        RestClient.getApiInterface(activity!!).joinSession(builder.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    // The transaction is parsed before the branch, but only the paid path uses it.
                    val myResponse =
                        baseModel.toResponseModel(TransactionResponse::class.java)
                    // Free sessions go to the confirmation screen; otherwise the payment view
                    // opens with the session price.
                    if (sessionDetail!!.isFree()) {
                        bookingDone()
                    } else {
                        goToHippoPayment(
                            gatewayId,
                            sessionDetail!!.price.toString(), currency, symbol, myResponse
                        )
                    }
                }

                override fun failure(error: APIError) {
                    Utils.snackBar(activity!!, error.message, ivBack, Toast.LENGTH_SHORT)
                }
            })
    }

    /**
     * Builds the pre-payment request from the gateway id, the amount string, the currency and the
     * transaction id returned by the join call, then hands it to HippoConfig's pre-payment view.
     */
    private fun goToHippoPayment(
        gatewayId: Int, price: String, currency: String?, symbol: String?,
        transactionResponse: TransactionResponse
    ) {
        val prePayment = HippoPrePaymentBuilder.Builder()
            .paymentGatewayId(gatewayId)
            .amount(price)
            .currency(currency)
            .currencySymbol(symbol)
            .transactionId(transactionResponse.transactionId)
            .description("Payment for " + sessionDetail!!.name)
            .title(sessionDetail!!.name).message("payment").build()
        HippoConfig.getInstance().openPrePaymentView(activity, prePayment)
    }

    /**
     * Clears the back stack and then replaces without adding to it, so Back from the confirmation
     * returns neither to this screen nor to checkout.
     */
    private fun bookingDone(){
        clearBackStackFragment()
        val bundle = Bundle()
        bundle.putSerializable("SessionData", sessionDetail)
        // For example, date "Mon, 05 Jun 2023" and timeSlot "10:00 AM-11:00 AM".
        bundle.putSerializable("date", selectionDate)
        bundle.putSerializable(
            "timeSlot",
            selectionTimeStartSlot + "-" + selectionTimeEndSlot
        )
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_ENROLL)
        val confirm = BookingConfirmFragment()
        confirm.arguments = bundle
        replaceFragmentWithOutBackStack(confirm, R.id.frame_next)
    }

    /**
     * Shows the back button and turns header_logout into a share button by giving it the share
     * icon.
     */
    private fun setHeader(){
        llBack.visibility = View.VISIBLE
        header_logout.visibility = View.VISIBLE

        header_logout.setImageResource(R.drawable.ic_share_btn)

    }

    private fun shareOptionEnable(){
        try {
            // Sharing needs deep linking enabled in the config and an upcoming session (tense 2);
            // any exception, including a null deepLinkingData, hides the button.
            if (Dependencies.getConfig(baseActivity!!).deepLinkingData!!.isEnabled && sessionDetail!!.tense == 2) {
                header_logout.visibility = View.VISIBLE
            } else {
                header_logout.visibility = View.GONE
            }
        } catch (e: Exception) {
            header_logout.visibility = View.GONE
        }
    }

    private fun setReadMore() {
        // Toggles the long description between collapsed and expanded, and swaps the label to
        // match.
        rlMore.setOnClickListener {
            if (tvLongDescription.isExpanded) {
                tvLongDescription.collapse()
                // The arrow sits at 0° when collapsed and at -180° when expanded.
                arrow.rotation  = 0f
                readMore.text = getString(R.string.more)

            } else {
                arrow.rotation  = -180f
                tvLongDescription.expand()
                readMore.text = getString(R.string.less)
            }
        }

        // Show the toggle only when the description has seven or more lines
        tvLongDescription.post {
            if (tvLongDescription.lineCount >= 7) {
                readMore.visibility = View.VISIBLE
                arrow.visibility = View.VISIBLE
            } else {
                arrow.visibility = View.GONE
                readMore.visibility = View.GONE
            }
        }

    }


    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so refresh broadcasts stop once the fragment is
        // stopped.
        LocalBroadcastManager.getInstance(baseActivity!!).unregisterReceiver(bReceiver)
    }

}
