/*
 * Lets a user pick a date, a session duration and a time slot for a listing, then either sends the
 * booking on to checkout (sometimes through a subscription screen first) or reschedules an
 * existing booking. On view creation the arguments set the mode flags, the date and time-slot
 * lists are wired to their adapters, and the available dates are fetched. That response fills the
 * month index and the duration list, then triggers the first slot request. Later loads come from a
 * date tap, a month arrow that moves, or a duration tap, all through getTimeSlotApi. The shared
 * fields selectedDate, selectedDuration, startingTime/endingTime and the tag on priceFianlTV are
 * what the checkout and reschedule paths read afterwards.
 */
package com.talreRix.fragments.session

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.Utility.Log
import com.talreRix.Utility.Utils
import com.talreRix.adapters.DurationAdapter
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.dialog.RescheduleDialog
import com.talreRix.fragments.BookingConfirmFragment
import com.talreRix.fragments.checkout.CheckoutFragment
import com.talreRix.fragments.subscription.SubscriptionFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.CustomPriceSlot
import com.talreRix.models.SchduleConsultionData
import com.talreRix.models.TimeSlotModel
import com.talreRix.models.TransactionResponse
import com.talreRix.models.product.PackagesData
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import kotlinx.android.synthetic.main.fragment_schedule_consultation.*
import kotlinx.android.synthetic.main.fragment_schedule_consultation.view.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class ScheduleConsultationFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set only by a tap in the time-slot list. Every slot reload disables continue, and only a
     * slot tap enables it again, so continue is usable only after a slot has been picked for the
     * current list.
     */
    private var selectedTimeSlot: TimeSlotModel? = null
    private lateinit var timeSlotAdapter: SessionTimeSlotAdapter
    private val timeSlotList = ArrayList<TimeSlotModel>()
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Date strings in yyyy-MM-dd form, kept in the order the server sends them. The date adapter
     * is built on this same list object, and positions in it are what monthHashMap and
     * selectedDatePosition store.
     */
    private var activeDates = ArrayList<String>()
    private var slotList = ArrayList<CustomPriceSlot>()
    private var productData: ProductDescription? = null
    private var listingId = 0
    private lateinit var dateAdapter: AvailableDateAdapter
    /**
     * Maps a "MMMM yyyy" label to the index of the first date in activeDates that falls in that
     * month. For example, with three dates where the first two share a month and the third is in
     * the next, it holds first label → 0 and second label → 2.
     */
    private var monthHashMap = HashMap<String, Int>()
    /**
     * Month labels in first-seen order; monthPosition is an index into this list and drives the
     * back/next arrows.
     */
    private var monthNameList = ArrayList<String>()
    private var monthPosition: Int = 0
    private var startingTime = ""
    private var endingTime = ""
    private var selectedDate = ""
    private var selectedTime = ""
    private var timePos: Int = -1
    /**
     * -1 until a mode or a duration choice sets it; sent as slot_interval, so it changes which
     * time slots come back.
     */
    var selectedDuration = -1
    /**
     * Locale.ENGLISH keeps the month names independent of the device language, so the labels stay
     * stable as map keys.
     */
    var parser = SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH)
    var formatter = SimpleDateFormat("MMMM yyyy",Locale.ENGLISH)
    var isPackages = false
    private lateinit var packageData: PackagesData
    private var isReschedule:Boolean=false
    /**
     * Index in activeDates of the date whose slots are on screen; a duration tap reloads slots for
     * this date.
     */
    private var selectedDatePosition:Int=0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_schedule_consultation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.setOnClickListener(
            this, requireView().backRL, requireView().continueBT,
            requireView().nextRl
        )
        // The arguments must carry "listingData" with a non-null listingId, or these two lines
        // throw.
        productData = arguments!!.getSerializable("listingData") as ProductDescription
        listingId = productData!!.listingId!!
        // Order matters: both mode setups assign selectedDuration and the flags before the
        // adapters are built and the dates request reads them.
        byPackagesHandling()
        setReschedulingData()
        setDateAdapter()
        setTimeSlotAdapter()
        getAppoitmentdates()
        // Starts dimmed because monthPosition starts at 0; buttonEnableDisable updates both arrows
        // after each arrow tap.
        requireView().backRL.alpha = 0.5f

        requireView().backortitileTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                baseActivity!!.onBackPressed()
            }
        })
        // Timezone label built from the initials of the zone's display name; the text is not shown
        var tv_content =
            StringBuilder(getString(R.string.time) + " " + getString(R.string.based_on_your_timezone) + " (")
                .toString()
        var timeZone: TimeZone = TimeZone.getDefault()
        // Splits the display name on spaces and joins the first character of each word, so
        // "Central European Time" gives "CET".
        var timezone: String = timeZone.getDisplayName().split(" ").map { s: String -> s[0] }.joinToString("")
        StringBuilder(tv_content).append(timezone).toString()
    }

    /**
     * When the arguments hold "PackagesData", the duration is fixed to the package's and
     * isPackages is set. setPriceAccToSlot then stops overwriting selectedDuration, and
     * setSlotAdapter cuts the duration list down to that one entry.
     */
    private fun byPackagesHandling() {
        if (arguments!!.containsKey("PackagesData")) {
            packageData =
                arguments!!.getSerializable("PackagesData") as PackagesData
            selectedDuration = packageData.duration
            isPackages = true
            selectDur.text = getString(R.string.selected_duration)
        }
    }

    /**
     * The mere presence of "booking_type" switches to reschedule mode. The duration comes from the
     * listing's slotInterval, and the shown price from customPrice, which setPriceAccToSlot then
     * leaves alone.
     */
    private fun setReschedulingData() {
        if (arguments!!.containsKey("booking_type")) {
            backortitileTV.text = getString(R.string.reschedule_appointment)
            isReschedule = true
            selectedDuration = productData!!.slotInterval

            //fianl price

            val finalPrice = productData!!.customPrice
            if (finalPrice > 0) {
                priceFianlTV.tag = finalPrice.toString()
                priceFianlTV.text = productData!!.currencySymbol + finalPrice.toString()
            } else {//free
                // A free price is stored as the Double 0.0, while a paid one is stored as a
                // String; readers call toString(), so they get "0.0" in the free case.
                priceFianlTV.tag = 0.0
                priceFianlTV.text = getString(R.string.free)
            }
        }

    }

    /**
     * Called with the first duration after dates load and again on each duration tap. It updates
     * selectedDuration only in plain booking mode, shows the price only outside reschedule mode,
     * and sets the continue label for the current mode.
     */
    fun setPriceAccToSlot(slotTime: Int, price: Double) {
        if (!isReschedule && !isPackages) {
            selectedDuration = slotTime
        }

        // Any price of zero or below is treated as free.
        if (price > 0) {
            // US symbols fix the decimal separator to a dot, so a price of 12.5 becomes "12.50" in
            // both the text and the tag that goes on to checkout.
            val otherSymbols = DecimalFormatSymbols(Locale.US)

            val decimalFormat = DecimalFormat("0.00", otherSymbols)

            if (!isReschedule) {
                priceFianlTV.text = productData!!.currencySymbol + decimalFormat.format(price)
                priceFianlTV.tag = decimalFormat.format(price).toString()
            }
        } else {//free
            if (!isReschedule) {
                priceFianlTV.tag = 0.0
                priceFianlTV.text = getString(R.string.free)
            }
        }

        if (isReschedule){
            continueBT.text = getString(R.string.confirm)
        }else if(isPackages){
            continueBT.text = getString(R.string.continue_)
        }else{
            if (productData!!.hasPaidAppointment) {
                // For a paid listing the label joins the book_now string, "at" and the price text
                // just set, for example book_now + " at " + symbol + "12.50".
                continueBT.text = getString(R.string.book_now) + " " + "at" + " " + priceFianlTV.text.toString()
            } else {
                continueBT.text = getString(R.string.continue_)
            }
        }


    }

    /**
     * Starts with 8 columns; each slot load replaces the layout manager with min(slot count, 8)
     * columns.
     */
    private fun setTimeSlotAdapter() {
        val gridLayoutManager = GridLayoutManager(context, 8)
        timeSlotRecyclerView.layoutManager = gridLayoutManager
        timeSlotAdapter = SessionTimeSlotAdapter(timeSlotList, "")
        timeSlotRecyclerView.adapter = timeSlotAdapter
        timeSlotAdapter.setOnItemClickListener(object : SessionTimeSlotAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                selectedTimeSlot = timeSlotList[pos]
                // The start and end strings must be non-null. They are later joined to
                // selectedDate and parsed with "yyyy-MM-dd hh:mm aa", so they need to be in hh:mm
                // aa form.
                startingTime = selectedTimeSlot!!.startTime!!
                endingTime = selectedTimeSlot!!.endTime!!
                continueBT.alpha = 1f
                continueBT.isEnabled = true
            }

        })
    }

    private fun setDateAdapter() {
        linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        dateAdapter = AvailableDateAdapter(activeDates, "")
        dateRecyclerView.layoutManager = linearLayoutManager
        dateRecyclerView.adapter = dateAdapter
        // A date tap stores the position, moves monthPosition to the tapped date's month so the
        // arrows stay in step, and reloads the slots.
        dateAdapter.setOnItemClickListener(object : AvailableDateAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int) {
                selectedDatePosition = pos
                val monthName = getDateMonth(activeDates[pos])
                monthPosition = monthNameList.indexOf(monthName)
                getTimeSlotApi(activeDates[pos])
            }

        })

    }

    override fun onClick(p0: View?) {
        when (p0!!.id) {
            com.diet.customer.R.id.backRL -> {


                // Only when not on the first month: jumps to the first date of the previous month,
                // marks it selected, scrolls it to the left edge and reloads its slots. For
                // example, monthPosition 1 → 0 looks up monthHashMap[monthNameList[0]], which is
                // 0.
                if (monthPosition > 0) {

                    monthPosition -= 1
                    val dateposition: Int = monthHashMap[monthNameList[monthPosition]]!!

                    dateAdapter.selectionPosition = dateposition
                    linearLayoutManager.scrollToPositionWithOffset(dateposition, 0)

                    dateAdapter.notifyItemData(dateposition)
                    selectedDatePosition = dateposition
                      getTimeSlotApi(activeDates[dateposition])

                }
                // The arrows only change alpha, so a tap at either end still arrives here, but the
                // bounds checks make it do nothing.
                buttonEnableDisable()
            }
            com.diet.customer.R.id.continueBT -> {

                // In reschedule mode nothing is booked here; the dialog's callback runs the
                // reschedule request.
                if (isReschedule) {
                    confirmDialog()
                } else {
                    if (productData!!.hasPaidAppointment) {
                        // Diverts to the subscription screen only when the plan has not been
                        // bought and the config does not allow skipping. The customer info and its
                        // data must be non-null.
                        if (Dependencies.getCustomerInfo(baseActivity!!)!!.data!!.subscriptionPlanBought == false && !Dependencies.getConfig(baseActivity!!).allowSkipSubscription) {

                            var b: Bundle = Bundle()
                            b.putString("callFrom", "appointment")
                            b.putString(
                                "session_token",
                                Dependencies.getSessionToken(baseActivity!!)
                            )
                            // The listing id is saved before the subscription screen opens, since
                            // that screen gets only callFrom and the session token in its bundle.
                            Dependencies.saveCheckoutListingId(
                                baseActivity!!,
                                productData!!.listingId!!
                            )
                            var f: Fragment = SubscriptionFragment()
                            f.arguments = b
                            addFragmentToBackStack(f, R.id.frame_next)

                        } else {
                            goToCheckOut()
                        }
                    } else {

                        goToCheckOut()
                    }

                }

            }
            com.diet.customer.R.id.nextRl -> {
                // Mirror of the back arrow: moves to the first date of the next month while one
                // exists.
                if (monthPosition < monthNameList.size - 1) {
                    monthPosition += 1

                    nextRl.isClickable = true

                    val dateposition: Int = monthHashMap[monthNameList[monthPosition]]!!

                    dateAdapter.selectionPosition = dateposition
                    linearLayoutManager.scrollToPositionWithOffset(dateposition, 0)

                    dateAdapter.notifyItemData(dateposition)
                    selectedDatePosition = dateposition
                    getTimeSlotApi(activeDates[dateposition])
                }
                buttonEnableDisable()
            }
        }
    }

    /**
     * Writes the chosen slot, date, price tag and duration into the shared productData object,
     * then serializes it for checkout. selectedTimeSlot must be non-null at this point.
     */
    private fun goToCheckOut() {

        var checkOutFragment :Fragment = CheckoutFragment()
        var b = Bundle()
        productData!!.selectedTimeSlot=selectedTimeSlot!!
        productData!!.selectedSlotDate= selectedDate
        productData!!.finalPrice= priceFianlTV.tag.toString()
        productData!!.selectedSlotInterval= selectedDuration.toString()

        // The package is forwarded only in packages mode, the only case where packageData was
        // assigned.
        if (this::packageData.isInitialized)
            b.putSerializable("PackagesData",packageData)

        b.putInt("category",1)
        b.putSerializable("product_detail",productData)
        checkOutFragment.arguments = b

        addFragmentToBackStack(checkOutFragment, R.id.frame_next)
    }


    private fun confirmDialog() {
        val reschedule = RescheduleDialog()
        reschedule.show(activity!!.supportFragmentManager, reschedule.tag)
        // The callback is attached right after show; the reschedule request runs only if the
        // dialog calls reschedule.
        reschedule.setRescheduleCallBack(object : RescheduleDialog.addViewCallBack {
            override fun reschedule(detail: String?) {
                callRescheduleApi()
            }

        })
    }

    private fun callRescheduleApi() {
        // Local date and time such as selectedDate + " 09:30 AM" are read with "yyyy-MM-dd hh:mm
        // aa" and passed to DateUtils.getFormattedDateUTC, which returns them in "yyyy-MM-dd
        // HH:mm" form. The end time goes through the same path.
        val startTime = DateUtils.getFormattedDateUTC(
            selectedDate + " " + startingTime,
            "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm"
        )
        val endTime = DateUtils.getFormattedDateUTC(
            selectedDate + " " + endingTime,
            "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm"
        )
        // The transaction being moved is identified by productData's transactionProcessId, which
        // must be non-null.
        val commonParams = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("person_id", Dependencies.getCustomerInfo(activity!!)!!.data!!.personId!!)
            .add("offset", currentTimezoneOffset)
            .add("transaction_id", productData!!.transactionProcessId!!)
            .add("start_time", startTime)
            .add("end_time", endTime).build()

        RestClient.getApiInterface(activity!!).rescheduleAppointment(commonParams.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                // Reports RESULT_OK through the hosting activity with an empty Intent, then goes
                // back.
                override fun success(t: BaseModel?) {
                    val intent = Intent()
                    activity!!.setResult(Activity.RESULT_OK, intent)
                    activity!!.onBackPressed()
                }

                override fun failure(error: APIError?) {
                    showToast(error!!.message)
                }
            })
    }

    /**
     * Arrow state is shown only by alpha: full when a move in that direction exists, half
     * otherwise. With a single month both arrows stay dimmed.
     */
    private fun buttonEnableDisable() {

        if (monthPosition > 0)
            requireView().backRL.alpha = 1f
        else
            requireView().backRL.alpha = .5f
        if (monthPosition < monthNameList.size - 1)
            requireView().nextRl.alpha = 1.0f
        else
            requireView().nextRl.alpha = .5f

    }

    private fun getTrastionIdApi(
        gatewayId: Int,
        currencySymbol: String,
        currency: String
    ) {

        val startTime = DateUtils.getFormattedDateUTC(
            selectedDate + " " + startingTime,
            "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm"
        )
        val endTime = DateUtils.getFormattedDateUTC(
            selectedDate + " " + endingTime,
            "yyyy-MM-dd hh:mm aa", "yyyy-MM-dd HH:mm"
        )

        // The request map is read from the builder, so parameters added after build() are sent too
        val commonParams = CommonParams.Builder()
        commonParams
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add(
                "person_id",
                Dependencies.getCustomerInfo(activity!!)!!.data!!.personId!!
            )
            .add("listing_id", productData!!.listingId!!)
            .add("start_time", startTime)
            .add("end_time", endTime)
            .add("slot_interval", selectedDuration)
            .add("price", priceFianlTV.tag.toString())
            .add("offset", currentTimezoneOffset)
            .build()
        if (isPackages){
            commonParams.add("package_id", packageData.id)
        }
        RestClient.getApiInterface(activity!!).getscheduleCheckout(commonParams.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    val transactionResponse = baseModel.toResponseModel(TransactionResponse::class.java)
                    bookingDone()
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    private fun bookingDone() {

        var b = Bundle()
        b.putSerializable("listingData", productData)
        b.putSerializable("date", selectedDate)
        b.putSerializable("timeSlot", startingTime)
        b.putSerializable("booking_type", 1)
        b.putSerializable(
            "timeSlot",
            "$startingTime - $endingTime"
        )

        b.putSerializable(
            "profileScreenOpen",
            Keys.SCREEN_TYPES.SCHEDULE
        )
        val f: Fragment = BookingConfirmFragment()
        f.arguments = b
        replaceFragment(f, R.id.frame_next, false)
    }

    /**
     * The date row stays invisible until the response arrives. On success the dates are appended
     * and, when there are none, a toast is shown and no slot request is made.
     */
    private fun getAppoitmentdates() {
        dateLayoutLL.visibility = View.INVISIBLE
        val commonParams = CommonParams.Builder()
            .add("listing_id", listingId)
            .add("offset", currentTimezoneOffset)
        commonParams.build()
        RestClient.getApiInterface(context)
            .getListingAppointment(commonParams.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
                override fun success(baseModel: BaseModel) {
                    dateLayoutLL.visibility = View.VISIBLE
                    val availableDateModel =
                        baseModel.toResponseModel(SchduleConsultionData::class.java)
                    // Appends into the same list the date adapter holds, and notifyData below
                    // refreshes it.
                    activeDates.addAll(availableDateModel.dateList)
                    if (activeDates.isEmpty()) {
                        showToast("No active date available")
                        return
                    } else {
                        slotList.addAll(availableDateModel.enableSlot)

                        // The first duration is preselected before the first slot request, so that
                        // request already carries its slot_interval. With no durations the user is
                        // sent back.
                        if (slotList.size > 0) {
                            setPriceAccToSlot(slotList[0].slotInterval, slotList[0].price)
                            setSlotAdapter()
                        } else {
                            showToast("No time slot available ")
                            baseActivity!!.onBackPressed()
                        }
                        // One pass over the dates builds the month index: only the first date of
                        // each month is recorded, so each label maps to its earliest position.
                        for (i in 0 until activeDates.size) {
                            val monthName =
                                getDateMonth(activeDates[i])
                            if (!monthHashMap.containsKey(monthName)) {
                                monthHashMap.put(monthName, i)
                                monthNameList.add(monthName)
                            }
                            if (selectedDate == activeDates[i])
                                selectedDatePosition=i

                        }
                    }
                    if (activeDates.isNotEmpty()) {
                        dateAdapter.notifyData(activeDates)
                    }

                    Log.e(
                        "monthHashMap-==",
                        "" + monthHashMap.toString()
                    )
                    // The first slots loaded are for the first date, matching monthPosition 0.
                    getTimeSlotApi(activeDates[0])
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })
    }

    /**
     * In packages mode the server durations are replaced by one entry holding the package's
     * duration. In reschedule mode no click listener is attached, so the duration cannot change.
     */
    private fun setSlotAdapter() {
        if (isPackages){
            slotList.clear()
            val oneSlot=CustomPriceSlot()
            oneSlot.slotInterval=selectedDuration
            slotList.add(oneSlot)
        }
        val slotDurationAdapter = DurationAdapter(slotList, selectedDuration,isPackages)
        slotRC.adapter = slotDurationAdapter
        if (!isReschedule) {
            slotDurationAdapter.setOnItemClickListener(object : DurationAdapter.OnItemClickListener {
                override fun onItemClick(pos: Int) {
                    // Slots depend on slot_interval, so a duration change reloads them for the
                    // date already selected.
                    setPriceAccToSlot(slotList[pos].slotInterval, slotList[pos].price)
                    getTimeSlotApi(activeDates[selectedDatePosition])
                }

            })
        }
    }

    /**
     * Trims the input, parses it as yyyy-MM-dd and formats it as "MMMM yyyy". Input that does not
     * parse throws ParseException.
     */
    private fun getDateMonth(date: String): String {
        val date: Date = parser.parse(date.trim())!!
        return formatter.format(date)
    }

    private fun getTimeSlotApi(selectedDate: String) {
        // Stores the date that checkout and reschedule later read; the progress view and the
        // disabled continue button stay in place until the response arrives.
        this.selectedDate = selectedDate
        progressRL.visibility = View.VISIBLE
        timeSlotRecyclerView.visibility = View.GONE

        continueBT.isEnabled = false
        continueBT.alpha = 0.5f

        val prams = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(activity!!))
            .add("listing_id", listingId)
            .add("date", selectedDate)
            .add("slot_interval", selectedDuration)
            .add("offset", currentTimezoneOffset)
            .build()
        RestClient.getApiInterface(activity!!).getListingSlots(prams.map)
            .enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {
                override fun success(t: BaseModel) {
                    progressRL.visibility = View.GONE
                    timeSlotRecyclerView.visibility = View.VISIBLE
                    // Cleared first so the list shows only this date's slots, then filled with the
                    // slots marked available.
                    timeSlotList.clear()
                    val timeSlotModel = t.toResponseModel(Array<TimeSlotModel>::class.java)

                    if (timeSlotModel.isNotEmpty()) {
                        for (i in timeSlotModel.indices) {
                            if (timeSlotModel[i].available) {
                                timeSlotList.add(timeSlotModel[i])
                            }
                        }
                        if (timeSlotList.size > 0) {
                            errorTV.visibility = View.GONE
                            // Reset to -1 each reload, matching the disabled continue button until
                            // the user taps a slot.
                            timeSlotAdapter.selectionPosition = -1
                            // Column count follows the slot count up to 8: 5 slots give 5 columns,
                            // 12 give 8 columns over two rows.
                            if (timeSlotList.size < 8) {
                                val gridLayoutManager =
                                    GridLayoutManager(context, timeSlotList.size)
                                timeSlotRecyclerView.layoutManager = gridLayoutManager

                            } else {
                                val gridLayoutManager = GridLayoutManager(context, 8)
                                timeSlotRecyclerView.layoutManager = gridLayoutManager

                            }
                        } else {
                            // Shown when the response had slots but none of them was available.
                            errorTV.visibility = View.VISIBLE

                        }


                        for (i in 0 until timeSlotList.size) {
                            if (selectedTime == timeSlotList[i].startTime) {
                                this@ScheduleConsultationFragment.timePos = i
                            }
                        }
                        timeSlotAdapter.notifyData(timeSlotList)

                    } else {
                        // Shown when the response held no slots at all; the adapter is still
                        // refreshed with the now-empty list.
                        errorTV.visibility = View.VISIBLE
                        timeSlotAdapter.selectionPosition = -1
                        timeSlotAdapter.notifyData(timeSlotList)
                    }
                }

                // On failure the progress view is hidden, but the slot list stays hidden and
                // continue stays disabled.
                override fun failure(error: APIError) {
                    progressRL.visibility = View.GONE
                    Utils.snackBar(activity!!, error.message, 0)
                }
            })
    }


}
