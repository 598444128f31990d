/*
 * Shows the bookings that fall between a start and an end date and lets the user change that
 * range. The dates arrive as "dd-MM-yyyy" strings in the fragment arguments, are shown in two
 * labels, and are sent to the filter-booking API in "yyyy-MM-dd" form. Picking new dates in the
 * popup rewrites the labels and runs the same request again. Each successful response either shows
 * the "no bookings" panel or installs a fresh adapter, whose callbacks open chat, a video link,
 * session detail or reschedule screens.
 */
package com.talreRix.fragments.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.DateUtils
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.myBooking.MybookingModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

class FilterResultFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_filter_result, container, false)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "!!" throws if the fragment was added with no arguments bundle; a missing key alone
        // only gives an empty string.
        requireView().findViewById<TextView>(R.id.startDateTV).setText(arguments?.getString("StartDate","")!!)
        requireView().findViewById<TextView>(R.id.endDateTV).setText(arguments?.getString("EndDate","")!!)
        requireView().findViewById<TextView>(R.id.tvSelectAnotherDate).setText("${getString(R.string.no_)} "+Dependencies.getConfig(activity!!).bookingsLabel+" "+getString(R.string.no_bookings_found_n_try_selecting_another_dates_))
        requireView().findViewById<RecyclerView>(R.id.filterItem).layoutManager = LinearLayoutManager(activity!!,LinearLayoutManager.VERTICAL,false)
        // Empty adapter, so the list has one before the first response arrives; setAdapter swaps
        // in a new adapter later.
        requireView().findViewById<RecyclerView>(R.id.filterItem).adapter = BookingItemAdapter(ArrayList())
        setHeader()
        // The popup is seeded with whatever the labels show now, so a second open starts from the
        // last applied range, not the original arguments.
        requireView().findViewById<RelativeLayout>(R.id.dateRL).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("StartDate",requireView().findViewById<TextView>(R.id.startDateTV).text.toString())
            bundle.putString("EndDate",requireView().findViewById<TextView>(R.id.endDateTV).text.toString())

            val fragment = FilterPopupFragment()
            fragment.arguments = bundle
            fragment.show(childFragmentManager, "")
            fragment.onCallBackRegister(object : FilterPopupFragment.FilterCallBack{
                override fun onApply(start: String, end: String) {
                    // The labels are written before the request so the next popup open and the
                    // next request use the same range.
                    requireView().findViewById<TextView>(R.id.startDateTV).setText(start)
                    requireView().findViewById<TextView>(R.id.endDateTV).setText(end)
                    getFilterBooking(start,end)
                }
            })
        }

        val StartDate= arguments?.getString("StartDate","")!!
        val EndDate = arguments?.getString("EndDate","")!!
        // Initial load uses the argument dates, the same values just written into the labels.
        getFilterBooking(StartDate,EndDate)
    }

    fun getFilterBooking(startDate:String,endDate:String){
        // Both dates are reformatted from the label format to the API format, so any caller must
        // pass dd-MM-yyyy text, as the popup callback and the arguments do.
        val formatStartDate = DateUtils.getApiDateFromate(startDate,"dd-MM-yyyy","yyyy-MM-dd")
        val formatEndDate = DateUtils.getApiDateFromate(endDate,"dd-MM-yyyy","yyyy-MM-dd")
        val params = CommonParams.Builder()
                .add("session_token", Dependencies.getSessionToken(activity!!))
                .add("start_date", formatStartDate)
                .add("end_date", formatEndDate)
                .add("offset", getCurrentTimezoneOffset())

                .build()

        // The success callback returns early if the view is destroyed before the response
        // arrives.
        RestClient.getApiInterface(activity!!).getFilterBooking(params.map).enqueue(object : ResponseResolver<BaseModel>(activity!!, true, true) {
            override fun success(baseModel: BaseModel) {
                if (view == null) return
                // The response body is parsed as an array of bookings; the empty case below is the
                // only branch that hides the list.
                val bookingModelArrayList = baseModel.toResponseModel(Array<MybookingModel>::class.java)
                if(bookingModelArrayList.isEmpty()){
                    requireView().findViewById<LinearLayout>(R.id.noBookingfound).visibility = View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.filterItem).visibility = View.GONE
                    return
                }
                requireView().findViewById<RecyclerView>(R.id.filterItem).visibility = View.VISIBLE
                // Copied into an ArrayList because setAdapter takes that type, not an array.
                val HDList = ArrayList<MybookingModel>()
                HDList.addAll(bookingModelArrayList)
                requireView().findViewById<LinearLayout>(R.id.noBookingfound).visibility = View.GONE
                setAdapter(HDList)

            }

            override fun failure(error: APIError) {
                showToast(error.message)
            }
        })
    }
    /**
     * Builds a new adapter on every successful load instead of updating the old one, so callbacks
     * are registered again each time.
     */
    private fun setAdapter(bookingList :ArrayList<MybookingModel>){

        val adapter  = BookingItemAdapter(bookingList)
        // The "filter" tag is passed to the adapter on each new adapter built here.
        adapter.setScreenType("filter")
        requireView().findViewById<RecyclerView>(R.id.filterItem).adapter = adapter
        adapter.callBackRegister(object : BookingItemAdapter.BookingCallBack {
            override fun bookingCancel() {
                val fragment1 = CancelBookingFragment()
                fragment1.show(childFragmentManager, "")

            }
            override fun openChat(booking: MybookingModel) {
                // Room type 1 is in-app chat on the channel "listingId_transactionId". Tense 0
                // opens it with an empty email, tense 1 opens it with the author's email, and any
                // other tense, null included, does nothing. Every other room type opens the
                // appointment's video link.
                if (booking.appointmentRoomType == 1){
                    if (booking.tense == null || booking.tense != 0) {
                        if (booking.tense == 1) {
                            Utils.openChat(booking.listingId!!.toString() + "_" + booking.transactionId,
                                    booking.otherPersonId!!.toString(), booking.authorEmail!!)
                        }
                    } else {
                        Utils.openChat(booking.listingId!!.toString() + "_" + booking.transactionId, booking.otherPersonId!!.toString(), "")
                    }
                }else {
                    goToZoom(booking.appointmentZoomLink)
                }
            }
            override fun sessionDetail(booking: MybookingModel) {
                goToSessionDetail(booking)
            }

            override fun joinSession(booking: MybookingModel) {
                // Room type 1 joins the in-app session with the customer's image, 3 opens the
                // daily link, and any other value falls back to the zoom link.
                if (booking.roomType == 1) {
                    // Several "!!" here throw if the session id, customer info, or its data is
                    // missing.
                    Utils.joinSession(activity!!,booking.sessionId!!.toString(),Dependencies.getCustomerInfo(activity!!)!!.data!!.image)
                }else if (booking.roomType == 3){
                    goToZoom(booking.dailyLink)
                }else{
                    goToZoom(booking.zoomLink)
                }
            }

            override fun reschedule(booking: MybookingModel) {
                gotoBookingDetail(booking)
            }

        })
    }


    private fun setHeader() {
        // Heading is the filter string plus the configured bookings label, matching the label used
        // in the empty-state text.
        requireView().findViewById<TextView>(R.id.tvHeading).setText("${getString(R.string.filter_)} "+Dependencies.getConfig(activity!!).bookingsLabel)
        requireView().findViewById<ImageView>(R.id.ivBack).setImageDrawable(ContextCompat.getDrawable(activity!!, R.drawable.ic_back))
        requireView().findViewById<ImageView>(R.id.header_logout).visibility = View.GONE
        // Back is handed to the activity's back press.
        requireView().findViewById<RelativeLayout>(R.id.llBack).setOnClickListener { activity!!.onBackPressed() }
    }

    /**
     * Reschedule reuses the booking detail screen, marked by booking_type "reschedule"; the screen
     * type doubles as the request code, which the activity receives when the result returns.
     */
    fun gotoBookingDetail(booking: MybookingModel) {
        val bundle = Bundle()
        bundle.putString("bookingId", booking.transactionId.toString())
        bundle.putString("booking_type", "reschedule")
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.BOOKING_DETAIL)
        Transition.transitForResult(activity!!, NextActivity::class.java, Keys.SCREEN_TYPES.BOOKING_DETAIL, bundle, false)
    }

    private fun goToSessionDetail(booking: MybookingModel) {
        val bundle = Bundle()
        // The session id is stored as a Serializable.
        bundle.putSerializable("session_id", booking.sessionId)
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
        Transition.transitForResult(activity!!, NextActivity::class.java, Keys.SCREEN_TYPES.SESSION_DETAIL, bundle, false)
    }

}
