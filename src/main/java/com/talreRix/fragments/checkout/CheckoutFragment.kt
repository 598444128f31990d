/*
 * Runs one check-out. It reads the item from its arguments, saves it and the type in Dependencies,
 * shows the title, date and time, builds the config's checkout fields and a price summary, and
 * loads packages and the extra-info flags with checkOutData. The summary is redrawn on every
 * package or promo change and leaves the amount to pay on the pay button. pay checks the agreement
 * and required fields, then books directly when the total is 0 or after a payment method is
 * chosen; a paid booking opens the Hippo pre-payment view. The public done and failed methods show
 * the outcome screens.
 */
package com.talreRix.fragments.checkout

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydedex.HippoConfig
import com.sydedex.HippoPrePaymentBuilder
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.CustomView.CheckoutBookingBreakDownCustomView
import com.talreRix.CustomView.CheckoutCustomView.CheckoutCustomFieldDropDownView
import com.talreRix.CustomView.CheckoutCustomView.CheckoutCutsomFieldTextView
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.AgreementActivity
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.BookingConfirmFragment
import com.talreRix.fragments.BookingFailedFragment
import com.talreRix.fragments.DropDownFieldClickListener
import com.talreRix.fragments.PaymentOptionFragment
import com.talreRix.fragments.mycourses.courses.CoursesConfirmFragment
import com.talreRix.fragments.mycourses.courses.CoursesFailedFragment
import com.talreRix.listeners.OnCustomFieldDropDownSelected
import com.talreRix.models.BaseModel
import com.talreRix.models.CheckOutModel
import com.talreRix.models.PromoModel
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.models.TransactionResponse
import com.talreRix.models.courses.CoursesDetail
import com.talreRix.models.product.PackagesData
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

import org.json.JSONArray
import org.json.JSONObject

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

/**
 * Check-out of a listing appointment (category 1, "product_detail" with the chosen slot and
 * optionally "PackagesData"), a session (category 2, "Session" or "product_detail" with its
 * sessionData) or a course (category 3, "Courses"). Shows the order summary, the checkout fields,
 * packages and promo; then books, and pays the rest through the Hippo pre-payment view, whose
 * result comes back through BriteRenBack.
 */
class CheckoutFragment : BaseFragment() {

    /**
     * One of Keys.CHECKOUT APPOINTMENT, SESSION or COURSES. Every title, price, date and booking
     * call branches on it, and any value that is neither APPOINTMENT nor SESSION is treated as a
     * course.
     */
    var checkoutType = Keys.CHECKOUT.APPOINTMENT
    var productData: ProductDescription? = null
    var sessionData: SessionTimeSlotModule? = null
    var coursesDetail: CoursesDetail? = null
    /**
     * The methods offered by the payment option sheet in pay; nothing in this class adds to it.
     */
    val paymentMethodSupported = ArrayList<AddedPaymentGateway>()
    /**
     * Null until checkOutData answers; openAdditionalInfo needs it set.
     */
    private var checkOutModel: CheckOutModel? = null
    /**
     * While set, the total is 0 and the summary lists the package instead of any promo.
     */
    private var selectedPackage: PackagesData? = null
    private var selectedPromo: PromoModel? = null
    /**
     * JSON strings from the additional info screen, sent as custom_fields and osigu_data when
     * present.
     */
    private var additionalFields: String? = null
    private var osiguData: String? = null
    /**
     * Date inputs by field index; customFieldValues reads each date from its input's tag, so a
     * date counts as entered only once the tag is set.
     */
    private val dateFields = HashMap<Int, EditText>()
    /**
     * A mutable flag handed to the payment-method callback in onViewCreated and cleared before
     * each booking.
     */
    private val bookingDone = Ref.BooleanRef()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checkout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        checkoutType = args.getInt("category", Keys.CHECKOUT.APPOINTMENT)
        productData = args.getSerializable("product_detail") as ProductDescription?
        sessionData = args.getSerializable("Session") as SessionTimeSlotModule? ?: productData?.sessionData
        coursesDetail = args.getSerializable("Courses") as CoursesDetail?
        selectedPackage = args.getSerializable("PackagesData") as PackagesData?
        // Kept so a checkout left for the subscription web page can be resumed from its deep link.
        Dependencies.saveCheckoutType(baseActivity!!, checkoutType)
        // A course checkout needs "Courses", and the others need "product_detail" or "Session"; a
        // missing one throws here.
        if (checkoutType == Keys.CHECKOUT.COURSES) Dependencies.saveCheckOutCoursesDetail(baseActivity!!, coursesDetail!!)
        else Dependencies.saveCheckoutListingDetail(baseActivity!!, productData ?: ProductDescription().also { it.sessionData = sessionData!! })

        view.findViewById<View>(R.id.checkoutBackTV).setOnClickListener { baseActivity!!.onBackPressed() }
        view.findViewById<TextView>(R.id.checkoutItemTV).text = itemTitle()
        // Date and time are joined by two spaces, and an empty part is dropped so no stray gap
        // shows.
        view.findViewById<TextView>(R.id.checkoutDateTV).text = listOf(bookingDate(), bookingTime()).filter { it.isNotEmpty() }.joinToString("  ")
        view.findViewById<RecyclerView>(R.id.checkoutPackagesRV).layoutManager = LinearLayoutManager(activity)
        view.findViewById<View>(R.id.checkoutPromoTV).visibility =
            if (Dependencies.getConfig(baseActivity!!).promoEnabled) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.checkoutPromoTV).setOnClickListener { openPromos() }
        view.findViewById<View>(R.id.checkoutAdditionalTV).setOnClickListener { openAdditionalInfo() }
        val agreement = Dependencies.getConfig(baseActivity!!).transactionAgreementInUse
        view.findViewById<View>(R.id.checkoutAgreementLL).visibility = if (agreement) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.checkoutAgreementTV).setOnClickListener {
            Transition.startActivity(baseActivity!!, AgreementActivity::class.java)
        }
        view.findViewById<View>(R.id.payTV).setOnClickListener { pay() }
        setCustomFields()
        setSummary()
        // Payment methods are requested as soon as the screen opens, before any booking, with a
        // callback holding this fragment, the booking flag and the currency.
        HippoConfig.getInstance().getPaymentMethods(baseActivity!!, BriteRenBack(this, bookingDone, currency()))
        getCheckoutData()
    }

    private fun itemTitle(): String = when (checkoutType) {
        Keys.CHECKOUT.APPOINTMENT -> productData?.title
        // Sessions prefer the session's own name to the listing title; with nothing set the result
        // is an empty string.
        Keys.CHECKOUT.SESSION -> sessionData?.name ?: productData?.title
        else -> coursesDetail?.title
    } ?: ""

    private fun currency(): String = when (checkoutType) {
        Keys.CHECKOUT.APPOINTMENT -> productData?.currency
        Keys.CHECKOUT.SESSION -> sessionData?.currency
        else -> coursesDetail?.currency
    } ?: ""

    private fun currencySymbol(): String = when (checkoutType) {
        Keys.CHECKOUT.APPOINTMENT -> productData?.currencySymbol
        Keys.CHECKOUT.SESSION -> sessionData?.currencySymbol
        else -> coursesDetail?.currencySymbols
    } ?: ""

    private fun basePrice(): Double = when (checkoutType) {
        Keys.CHECKOUT.APPOINTMENT -> productData?.finalPrice?.toDoubleOrNull()
        // Appointments use the listing's finalPrice string, which gives 0 when it isn't a number;
        // a free session costs 0.
        Keys.CHECKOUT.SESSION -> if (sessionData?.isFree == true) 0.0 else sessionData?.price
        else -> coursesDetail?.price
    } ?: 0.0

    /** A package covers the whole price; a promo takes its discount off. */
    private fun total(): Double {
        if (selectedPackage != null) return 0.0
        // Clamped at 0: a discount of 30 on a price of 20 gives 0, not -10.
        return Math.max(0.0, basePrice() - (selectedPromo?.discountCents ?: 0.0))
    }

    /**
     * Two decimals and a dot whatever the device locale: 12.5 becomes "12.50".
     */
    private fun format(value: Double) = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(value)

    private fun bookingDate(): String = when (checkoutType) {
        Keys.CHECKOUT.APPOINTMENT -> productData?.selectedSlotDate
        // A date picked on the listing wins; otherwise the session's start is shown as a weekday
        // and date.
        Keys.CHECKOUT.SESSION -> productData?.selectedSlotDate ?: sessionData?.startTime?.let {
            DateUtils.getFormattedDateUTC(it, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, dd MMM yyyy")
        }
        else -> null
    } ?: ""

    private fun bookingTime(): String = when (checkoutType) {
        Keys.CHECKOUT.APPOINTMENT -> productData?.selectedTimeSlot?.let { "${it.startTime} - ${it.endTime}" }
        // An empty chosen slot string counts as none, so the range is built from the session's
        // start and end times.
        Keys.CHECKOUT.SESSION -> productData?.selectedSessionSlotTime?.ifEmpty { null } ?: sessionData?.let {
            DateUtils.getFormattedDateUTC(it.startTime ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa") + "-" +
                DateUtils.getFormattedDateUTC(it.endTime ?: "", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa")
        }
        else -> null
    } ?: ""

    private fun setSummary() {
        val layout = requireView().findViewById<LinearLayout>(R.id.checkoutSummaryLL)
        // Cleared first because setSummary runs again on every package or promo change.
        layout.removeAllViews()
        val symbol = currencySymbol()
        layout.addView(CheckoutBookingBreakDownCustomView(baseActivity!!).render(getString(R.string.price), symbol + format(basePrice())))
        if (selectedPackage != null)
            // A package shows as minus the whole price and a promo as its own discount text; only
            // one of the two is ever listed.
            layout.addView(CheckoutBookingBreakDownCustomView(baseActivity!!).render(selectedPackage!!.title ?: "", "-$symbol" + format(basePrice())))
        else if (selectedPromo != null)
            layout.addView(CheckoutBookingBreakDownCustomView(baseActivity!!).render(selectedPromo!!.promoCode ?: "", "-$symbol" + selectedPromo!!.discountDecimals))
        val total = format(total())
        layout.addView(CheckoutBookingBreakDownCustomView(baseActivity!!).render("Total", symbol + total))
        val payTV = requireView().findViewById<TextView>(R.id.payTV)
        // The tag holds the formatted total that bookingResolver later hands to Hippo as the
        // amount.
        payTV.tag = total
        // A total of 0 turns the button into a confirm action, matching the direct booking in pay.
        payTV.text = if (total() > 0) "Pay $symbol$total" else getString(R.string.confirm)
    }

    /** The config's checkout fields: drop-downs, dates and text, kept in Dependencies as entered. */
    private fun setCustomFields() {
        val fields = Dependencies.getConfig(baseActivity!!).checkoutFields ?: ArrayList()
        // Stored so customFieldValues can read the fields back from Dependencies together with
        // what the rows entered.
        Dependencies.setCheckoutCustomField(baseActivity!!, fields)
        val layout = requireView().findViewById<LinearLayout>(R.id.checkoutFieldsLL)
        for (i in fields.indices) {
            when (fields[i].fieldType) {
                "DropdownField" -> {
                    val row = CheckoutCustomFieldDropDownView(baseActivity!!).render(i, fields[i], object : OnCustomFieldDropDownSelected {
                        override fun onCustomFieldSelected() {
                        }
                    })
                    // The row is wrapped in a reference because DropDownFieldClickListener takes
                    // one; the row and its label both respond to taps.
                    val rowRef = Ref.ObjectRef<View>()
                    rowRef.element = row
                    row.setOnClickListener(SpinnerClickListener(row))
                    row.findViewById<View>(R.id.tvCustomFieldLabel).setOnClickListener(DropDownFieldClickListener(rowRef))
                    layout.addView(row)
                }
                "DateField" -> {
                    val dateET = EditText(baseActivity!!)
                    dateET.hint = fields[i].title
                    // Not focusable, so a tap opens the date picker instead of the keyboard.
                    dateET.isFocusable = false
                    dateET.setOnClickListener {
                        // The picker opens on today's date.
                        val calendar = Calendar.getInstance()
                        DatePickerDialog(baseActivity!!, DateSetListener(calendar, dateET), calendar[Calendar.YEAR],
                            calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]).show()
                    }
                    // Keyed by field index so customFieldValues matches the input to the same
                    // field.
                    dateFields[i] = dateET
                    layout.addView(dateET)
                }
                else -> layout.addView(CheckoutCutsomFieldTextView(baseActivity!!).render(i, fields[i]))
            }
        }
    }

    /** The entered checkout fields as [{title, value}], or null after telling which required one is empty. */
    private fun customFieldValues(): JSONArray? {
        val fields = Dependencies.getListOfCheckoutCustomField() ?: ArrayList()
        val values = JSONArray()
        for (i in fields.indices) {
            val field = fields[i]
            // Example: a dropdown with option 5 selected gives "5"; with none selected it gives
            // "", and a required field then stops the check-out.
            val value = when (field.fieldType) {
                "DropdownField" -> field.checkoutFieldOptions?.firstOrNull { it.selected }?.id?.toString() ?: ""
                "DateField" -> dateFields[i]?.tag?.toString() ?: ""
                else -> field.selectedText
            }
            // isRequired == true treats a null flag as optional.
            if (value.isEmpty() && field.isRequired == true) {
                showToast(getString(R.string.please_fill) + " " + field.title)
                return null
            }
            values.put(JSONObject().put("title", field.title).put("value", value))
        }
        return values
    }

    private fun getCheckoutData() {
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("offset", getCurrentTimezoneOffset())
        addItemId(params)
        RestClient.getApiInterface(baseActivity!!).checkOutData(params.build().map).enqueue(object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                checkOutModel = baseModel.toResponseModel(CheckOutModel::class.java)
                setPackages(checkOutModel!!.packagesList)
                // The additional info link shows only when the server sends extra checkout fields
                // or asks for the Osigu form.
                requireView().findViewById<View>(R.id.checkoutAdditionalTV).visibility =
                    if (checkOutModel!!.checkoutFieldsArray.isNotEmpty() || checkOutModel!!.displayOsiguForm) View.VISIBLE else View.GONE
            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }

    private fun addItemId(params: CommonParams.Builder) {
        // Sends the one id parameter the server uses for this type; the matching item must be set
        // or the !! throws.
        when (checkoutType) {
            Keys.CHECKOUT.APPOINTMENT -> params.add("listing_id", productData!!.listingId!!)
            Keys.CHECKOUT.SESSION -> params.add("session_id", sessionData!!.id!!)
            else -> params.add("course_id", coursesDetail!!.courseId!!)
        }
    }

    private fun setPackages(packages: ArrayList<PackagesData>) {
        requireView().findViewById<View>(R.id.checkoutPackagesTV).visibility = if (packages.isEmpty()) View.GONE else View.VISIBLE
        // Checks the package that came in the arguments, matched by id.
        for (item in packages) item.isChecked = item.id == selectedPackage?.id
        val adapter = CheckoutPackagesAdapter(packages)
        adapter.onItemClickCallBack(object : CheckoutPackagesAdapter.ItemCallBack {
            override fun onItemCheck(po: Int, isCheck: Boolean) {
                // A second tap on the chosen package leaves it.
                selectedPackage = if (selectedPackage?.id == packages[po].id) null else packages[po]
                // Example: tapping package 2 while 1 is chosen checks 2 and unchecks 1; tapping 2
                // again unchecks all.
                for (item in packages) item.isChecked = item.id == selectedPackage?.id
                adapter.notifyData(packages)
                setSummary()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.checkoutPackagesRV).adapter = adapter
    }

    private fun openPromos() {
        val fragment = AllPromoFragment(object : AllPromoFragment.OnItemClickListener {
            override fun onItemClick(promoData: PromoModel, position: Int) {
                selectedPromo = promoData
                // A promo replaces any package, so the package list is redrawn with nothing
                // checked.
                selectedPackage = null
                checkOutModel?.let { setPackages(it.packagesList) }
                setSummary()
            }
        })
        val bundle = Bundle()
        bundle.putInt("category", checkoutType)
        bundle.putString("currency", currencySymbol())
        when (checkoutType) {
            Keys.CHECKOUT.APPOINTMENT -> {
                bundle.putSerializable("product_detail", productData)
                bundle.putInt("product_id", productData!!.listingId!!)
            }
            Keys.CHECKOUT.SESSION -> {
                val listing = productData ?: ProductDescription()
                // A session promo lookup needs a listing id, taken from the listing if there is
                // one, else from the session; product_id carries the session id.
                listing.listingId = listing.listingId ?: sessionData!!.listingId
                bundle.putSerializable("product_detail", listing)
                bundle.putInt("product_id", sessionData!!.id!!)
            }
            else -> bundle.putInt("product_id", coursesDetail!!.courseId!!)
        }
        fragment.arguments = bundle
        addFragmentToBackStack(fragment, R.id.frame_next)
    }

    private fun openAdditionalInfo() {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.CHECKOUT_FIELDS)
        // Uses checkOutModel, which only checkOutData's answer sets.
        bundle.putSerializable("checkoutFields", checkOutModel!!.checkoutFieldsArray)
        bundle.putBoolean("isOsiguFieldsShow", checkOutModel!!.displayOsiguForm)
        Transition.transitForResult(baseActivity!!, NextActivity::class.java, Keys.SCREEN_TYPES.CHECKOUT_FIELDS, bundle, false)
    }

    /** The filled CheckoutAdditionInfoFragment comes back here through NextActivity. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results keep the earlier values.
        if (requestCode == Keys.SCREEN_TYPES.CHECKOUT_FIELDS && resultCode == Activity.RESULT_OK && data != null) {
            additionalFields = data.getStringExtra("selectedArray")
            osiguData = data.getStringExtra("osiguObj")
        }
    }

    private fun pay() {
        // The agreement box is checked only when the config turns agreements on.
        if (Dependencies.getConfig(baseActivity!!).transactionAgreementInUse &&
            !requireView().findViewById<CheckBox>(R.id.checkoutAgreementCB).isChecked) {
            showToast(getString(R.string.please_accept_terms_conditions))
            return
        }
        // Stops here after customFieldValues has named the missing required field.
        val fields = customFieldValues() ?: return
        // Nothing to pay: books at once with gateway 0 and direct set, without the payment sheet.
        if (total() <= 0) {
            book(0, true, fields)
            return
        }
        val options = PaymentOptionFragment(paymentMethodSupported)
        options.show(childFragmentManager, "")
        // The selection callback is set right after show, before any method can be picked.
        options.selectionCallBack(object : PaymentOptionFragment.paymentSelectionCallBack {
            override fun paymentSelect(selected: AddedPaymentGateway) {
                book(selected.getGatewayId()!!, false, fields)
            }
        })
    }

    private fun book(gatewayId: Int, direct: Boolean, fields: JSONArray) {
        // The payment-method callback holds this same object, so it sees the reset for the new
        // attempt.
        bookingDone.element = false
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(baseActivity!!))
            .add("person_id", Dependencies.getPersonID(baseActivity!!))
            .add("offset", getCurrentTimezoneOffset())
        addItemId(params)
        // Optional parameters are sent only when present, and checkout_fields is left out when
        // there are no fields.
        if (selectedPackage != null) params.add("package_id", selectedPackage!!.id)
        if (selectedPromo?.promoCode != null) params.add("promo_code", selectedPromo!!.promoCode!!)
        if (fields.length() > 0) params.add("checkout_fields", fields)
        if (additionalFields != null) params.add("custom_fields", additionalFields!!)
        if (osiguData != null) params.add("osigu_data", osiguData!!)
        when (checkoutType) {
            Keys.CHECKOUT.APPOINTMENT -> {
                val slot = productData!!.selectedTimeSlot
                // The picked date and the slot's 12-hour times, such as "02:00 PM", are
                // reformatted from "yyyy-MM-dd hh:mm aa" to "yyyy-MM-dd HH:mm", such as "14:00",
                // by DateUtils.
                params.add("start_time", DateUtils.getFormattedDateUTC(productData!!.selectedSlotDate + " " + slot.startTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm"))
                    .add("end_time", DateUtils.getFormattedDateUTC(productData!!.selectedSlotDate + " " + slot.endTime, "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm"))
                    .add("slot_interval", productData!!.selectedSlotInterval ?: "")
                    .add("price", format(total()))
                RestClient.getApiInterface(baseActivity!!).getscheduleCheckout(params.build().map)
                    .enqueue(bookingResolver(gatewayId, direct))
            }
            Keys.CHECKOUT.SESSION -> RestClient.getApiInterface(baseActivity!!).joinSession(params.build().map)
                .enqueue(bookingResolver(gatewayId, direct))
            else -> {
                // Courses also send the community and whether no payment is due.
                params.add("community_id", Keys.DeviceConst.COMMUNITY_ID).add("is_free", direct)
                RestClient.getApiInterface(baseActivity!!).buyCourses(params.build().map)
                    .enqueue(BuyCoursesResolver(this, direct, gatewayId, baseActivity, true, true))
            }
        }
    }

    /** Appointment and session bookings: done at once when nothing is to pay, else paid through Hippo. */
    private fun bookingResolver(gatewayId: Int, direct: Boolean) = object : ResponseResolver<BaseModel>(baseActivity!!, true, true) {
        override fun success(baseModel: BaseModel) {
            val response = baseModel.toResponseModel(TransactionResponse::class.java)
            // The confirmation links to the booking by this id.
            productData?.bookingID = response.transactionId
            // A booking with nothing to pay ends here with the confirm screen for its type.
            if (direct) {
                if (checkoutType == Keys.CHECKOUT.APPOINTMENT) listingBookingDoneDone() else sessionBookingDone()
                return
            }
            val builder = HippoPrePaymentBuilder.Builder()
                .paymentGatewayId(gatewayId)
                .amount(requireView().findViewById<TextView>(R.id.payTV).tag as String)
                .currency(currency())
                .currencySymbol(currencySymbol())
                .transactionId(response.transactionId)
                .description("Payment for " + itemTitle())
                .title(itemTitle())
                .message("payment")
                .build()
            HippoConfig.getInstance().openPrePaymentView(baseActivity!!, builder)
        }

        override fun failure(error: APIError) {
            showToast(error.message)
        }
    }

    /**
     * One bundle serves both the confirm and failed screens; screenType tells them whether it was
     * a schedule or a session enrolment.
     */
    private fun bookingBundle(screenType: Int): Bundle {
        val bundle = Bundle()
        bundle.putSerializable("listingData", productData)
        bundle.putSerializable("SessionData", sessionData)
        bundle.putString("date", bookingDate())
        bundle.putString("timeSlot", bookingTime())
        bundle.putInt("profileScreenOpen", screenType)
        return bundle
    }

    /**
     * A finished booking replaces the checkout, while a failure is stacked on top so back returns
     * to the checkout for another try.
     */
    private fun showResult(fragment: Fragment, bundle: Bundle, done: Boolean) {
        fragment.arguments = bundle
        if (done) {
            // Back from the confirmation must not lead into the paid checkout again.
            clearBackStackFragment()
            replaceFragmentWithOutBackStack(fragment, R.id.frame_next)
        } else {
            addFragmentToBackStack(fragment, R.id.frame_next)
        }
    }

    /**
     * Outcome entry points for each type: listings use SCHEDULE and sessions SESSION_ENROLL.
     */
    fun listingBookingDoneDone() {
        showResult(BookingConfirmFragment(), bookingBundle(Keys.SCREEN_TYPES.SCHEDULE), true)
    }

    fun listingBookingFailed() {
        showResult(BookingFailedFragment(), bookingBundle(Keys.SCREEN_TYPES.SCHEDULE), false)
    }

    fun sessionBookingDone() {
        showResult(BookingConfirmFragment(), bookingBundle(Keys.SCREEN_TYPES.SESSION_ENROLL), true)
    }

    fun sessionBookingfailed() {
        showResult(BookingFailedFragment(), bookingBundle(Keys.SCREEN_TYPES.SESSION_ENROLL), false)
    }

    /**
     * Courses pass only the course to their own confirm and failed screens.
     */
    fun coursesBookingDone() {
        val bundle = Bundle()
        bundle.putSerializable("coursesData", coursesDetail)
        showResult(CoursesConfirmFragment(), bundle, true)
    }

    fun coursesBookingfailed() {
        val bundle = Bundle()
        bundle.putSerializable("coursesData", coursesDetail)
        showResult(CoursesFailedFragment(), bundle, false)
    }
}
