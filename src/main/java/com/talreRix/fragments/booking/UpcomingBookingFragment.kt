/*
 * Shows the signed-in user's upcoming bookings in a vertical list, using the same layout as the
 * past-bookings screen and a button that opens ViewAllActivity. When the view is created it
 * requests bookings with tense 2 and the device's timezone offset. On success it either fills the
 * list through BookingItemAdapter or shows an empty-state panel with upcoming-specific text and
 * image. Reschedule taps copy booking fields into productDescription and then open the booking
 * detail for a result, and session-detail taps open the session screen; the other callbacks do
 * nothing here.
 */
package com.talreRix.fragments.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ViewAllActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.myBooking.MybookingModel
import com.talreRix.models.product.ProductDescription
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import kotlinx.android.synthetic.main.fragment_boooking_tab.view.*

class UpcomingBookingFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_boooking_tab, container, false)

    private var productDescription= ProductDescription()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager must be set before the reply arrives and setAdapter attaches the
        // adapter.
        requireView().bookingRC.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        getUpcomingBooking()

        requireView().browesExpertBT.setOnClickListener {
            Transition.startActivity(baseActivity!!, ViewAllActivity::class.java,false)
        }
    }

    private fun getUpcomingBooking() {
        // This is the same request as on the past screen except that tense is 2.
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(requireActivity()))
            .add("tense", 2)
            .add("offset", getCurrentTimezoneOffset())
            .build()

        val call = RestClient.getApiInterface(requireActivity()).getBooking(params.map)

        // The reply comes back asynchronously; the second flag differs from the past-bookings
        // screen, which passes false.
        call.enqueue(object : ResponseResolver<BaseModel>(
            requireActivity(),
            true,
            true
        ) {
            override fun success(r: BaseModel) {
                // Dropping a reply that arrives after the view is gone keeps the requireView()
                // calls below from throwing IllegalStateException.
                if (view == null) return
                val model: Array<MybookingModel> =
                    r.toResponseModel(Array<MybookingModel>::class.java)

                // An empty array shows the empty-state panel; any non-empty array hides it and
                // builds the list.
                if (model.isEmpty()) {
                    requireView().noBookingfound.visibility = View.VISIBLE
                    requireView().errortitleTV.text =
                        getString(R.string.upcoming_error_title)
                    requireView().errrorDesTV.text = getString(R.string.upcoming_error)
                    requireView().errorImage.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.no_upcoming_img))

                } else {
                    requireView().noBookingfound.visibility = View.GONE

                    // The array is copied into an ArrayList because the adapter constructor takes
                    // one.
                    val bookingList: ArrayList<MybookingModel> = ArrayList()
                    bookingList.addAll(model)

                    setAdapter(bookingList)
                }
            }

            override fun failure(error: APIError) {
                // A failure only raises a toast; nothing on screen is reset.
                showToast(error.message)
            }
        })
    }

    private fun setAdapter(bookingList: ArrayList<MybookingModel>) {
        val adapter = BookingItemAdapter(bookingList)
        // Each successful reply replaces the previous adapter, and its callbacks are registered
        // right after it is attached.
        requireView().bookingRC.adapter = adapter

        adapter.callBackRegister(object : BookingItemAdapter.BookingCallBack {
            override fun reschedule(booking: MybookingModel) {
                // Field mapping before navigation: listingId is copied directly, startTime goes
                // into datetimeCombinationUnit, and transactionId goes into transactionProcessId.
                productDescription.listingId=booking.listingId
                productDescription.datetimeCombinationUnit=booking.startTime
                productDescription.transactionProcessId=booking.transactionId
                gotoBookingDetail(booking)
            }
            override fun sessionDetail(booking: MybookingModel) {
                goToSessionDetail(booking)
            }

            override fun joinSession(booking: MybookingModel) {

            }

            override fun bookingCancel() {

            }

            override fun openChat(booking: MybookingModel) {
            }

        })
    }

    // Opens NextActivity for a result with the transaction id under "bookingId" and the type
    // "reschedule"; BOOKING_DETAIL serves as both the screen type and the request code.
    fun gotoBookingDetail(booking: MybookingModel) {
        val bundle = Bundle()
        bundle.putString("bookingId", booking.transactionId.toString())
        bundle.putString("booking_type", "reschedule")
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.BOOKING_DETAIL)
        Transition.transitForResult(
            requireActivity(),
            NextActivity::class.java,
            Keys.SCREEN_TYPES.BOOKING_DETAIL,
            bundle,
            false
        )
    }

    private fun goToSessionDetail(booking: MybookingModel) {
        val bundle = Bundle()
        // The session id goes into the bundle as a Serializable, and SESSION_DETAIL doubles as the
        // screen type and the request code.
        bundle.putSerializable("session_id", booking.sessionId)
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
        Transition.transitForResult(
            requireActivity(),
            NextActivity::class.java,
            Keys.SCREEN_TYPES.SESSION_DETAIL,
            bundle,
            false
        )
    }


}
