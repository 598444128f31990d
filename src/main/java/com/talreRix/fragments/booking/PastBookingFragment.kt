/*
 * Shows the signed-in user's past bookings in a vertical list, with a button that opens
 * ViewAllActivity. Once the view exists it sends one booking request, with tense 0 and the
 * device's timezone offset. On success it either fills the list through BookingItemAdapter or
 * shows the empty-state panel with past-specific text and image. Row taps come back through the
 * adapter's BookingCallBack: reschedule and session-detail taps open NextActivity for a result,
 * and chat opens only when the other party is not the current customer.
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
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ViewAllActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.models.BaseModel
import com.talreRix.models.myBooking.MybookingModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient
import kotlinx.android.synthetic.main.fragment_boooking_tab.view.*

class PastBookingFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_boooking_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set before the request starts, so the RecyclerView can lay out
        // rows as soon as setAdapter attaches an adapter.
        requireView().bookingRC.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        getPastBooking()

        requireView().browesExpertBT.setOnClickListener {
            Transition.startActivity(baseActivity!!, ViewAllActivity::class.java,false)
        }
    }

    private fun getPastBooking() {
        // The session token and timezone offset come from the current activity at call time; tense
        // 0 is the value this screen sends to getBooking.
        val params = CommonParams.Builder()
            .add("session_token", Dependencies.getSessionToken(requireActivity()))
            .add("tense", 0)
            .add("offset", getCurrentTimezoneOffset())
            .build()

        val call = RestClient.getApiInterface(requireActivity()).getBooking(params.map)

        // The reply arrives asynchronously, possibly after the user has left this screen.
        call.enqueue(object : ResponseResolver<BaseModel>(
            requireActivity(),
            false,
            true
        ) {
            override fun success(r: BaseModel) {
                // If the view was destroyed before the reply arrived, requireView() would throw
                // IllegalStateException, so the reply is dropped.
                if (view == null) return
                val model: Array<MybookingModel> =
                    r.toResponseModel(Array<MybookingModel>::class.java)

                if (model.isEmpty()) {
                    requireView().noBookingfound.visibility = View.VISIBLE
                    requireView().errortitleTV.text = getString(R.string.no_history)
                    // The description is built by joining three parts with single spaces: the
                    // fixed past-bookings text, the configured bookingsLabel and the consultation
                    // prompt.
                    requireView().errrorDesTV.text =
                        getString(R.string.you_have_no_past_bookings_)  + " "+
                                Dependencies.getConfig(requireActivity()).bookingsLabel +
                                " "+getString(R.string.get_consultation_with_fav_expert)
                    requireView().errorImage.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.no_past_img))
                } else {
                    requireView().noBookingfound.visibility = View.GONE
                    // The response array is copied into a new ArrayList because BookingItemAdapter
                    // takes an ArrayList.
                    val bookingList: ArrayList<MybookingModel> = ArrayList()
                    bookingList.addAll(model)

                    setAdapter(bookingList)
                }
            }

            override fun failure(error: APIError) {
                // The error message is only shown as a toast; the list and the empty-state panel
                // keep their current state.
                showToast(error.message)
            }
        })
    }

    // A new adapter replaces any previous one, and its callbacks are registered right after it is
    // attached.
    private fun setAdapter(bookingList: ArrayList<MybookingModel>) {
        val adapter = BookingItemAdapter(bookingList)
        requireView().bookingRC.adapter = adapter

        adapter.callBackRegister(object : BookingItemAdapter.BookingCallBack {
            override fun reschedule(booking: MybookingModel) {
                gotoBookingDetail(booking)
            }
            override fun sessionDetail(booking: MybookingModel) {
                goToSessionDetail(booking)
            }

            override fun joinSession(booking: MybookingModel) {

            }

            override fun openChat(booking: MybookingModel) {
                // Chat opens only when the booking's other person differs from the signed-in
                // customer's personId; otherwise a snackbar explains why.
                if(booking.otherPersonId!=Dependencies.getCustomerInfo(requireActivity())?.data!!.personId) {
                    // The chat reference joins listingId and transactionId with an underscore,
                    // e.g. listing 12 and transaction 345 give "12_345".
                    val ref = booking.listingId!!.toString() + "_" + (booking.transactionId)
                    Utils.openChat(ref, booking.otherPersonId!!.toString(), "")
                }else{
                    Utils.snackBar(requireActivity(),getString(R.string.you_cannot_send_a_message_to_yourself), 0)
                }
            }

            override fun bookingCancel() {

            }

        })
    }

    // Opens NextActivity for a result, with the transaction id as a string under "bookingId" and
    // "reschedule" as the booking type; BOOKING_DETAIL is used both as the bundle's screen type
    // and as the request code.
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
        // The session id is stored as a Serializable under "session_id", and SESSION_DETAIL is
        // used both as the screen type and as the request code.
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
