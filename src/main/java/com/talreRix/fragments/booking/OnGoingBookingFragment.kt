/*
 * Lists the user's present bookings and sends each row's actions to a session join, a chat, a
 * meeting link or a detail screen. onViewCreated sets up the list, loads bookings, wires the
 * browse button and registers a group-session listener whose start event reloads the list. A load
 * that returns rows builds a fresh BookingItemAdapter and hooks its callbacks. An empty result
 * shows a no-bookings panel instead, with text built around the configured bookings label. The
 * success and session-start handlers return early once the view is gone, since they can fire after
 * it is destroyed.
 */
package com.talreRix.fragments.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydedex.HippoConfig
import com.sydedex.OnGroupSessionListener
import com.talreRix.R
import com.talreRix.Utility.Log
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

import java.io.Serializable

class OnGoingBookingFragment : BaseFragment() {


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_boooking_tab, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout manager is set before the first load so the adapter attached later in
        // setAdapter lands on a configured RecyclerView.
        requireView().findViewById<RecyclerView>(R.id.bookingRC).layoutManager =
            LinearLayoutManager(
                activity!!, RecyclerView.VERTICAL, false
            )
        getPresentBookings()
        requireView().findViewById<Button>(R.id.browesExpertBT).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                Transition.startActivity(baseActivity!!,ViewAllActivity::class.java,false)

            }
        })
        // Registers the listener on the HippoConfig singleton, so the anonymous object holds a
        // reference to this fragment.
        sessionCallBack()
    }

    private fun sessionCallBack() {
        HippoConfig.getInstance().updateGroupSession(object : OnGroupSessionListener {
            override fun onErrorInSession(error: String) {
                Log.e("group_callback", "----errorSession")
            }

            override fun onJoiningSession(transactionId: String) {
                Log.e("group_callback", "----JoinSession")

            }

            override fun onSessionEnded(transactionId: String) {
                Log.e("group_callback", "----onSessionEnded")


            }

            override fun onStartSession(transactionId: String) {
                Log.e("group_callback", "----onStartSession")
                // Session events can arrive after the view is destroyed, and requireView in the
                // reload would then throw.
                if (view == null) return
                showToast("aageyCallBAck")
                // Reloads so the list reflects the session that just started.
                getPresentBookings()

            }
        })

    }


    private fun getPresentBookings() {
        // The request carries the session token, tense set to 1 and the offset from
        // getCurrentTimezoneOffset.
        val map = CommonParams.Builder().add("session_token", Dependencies.getSessionToken(activity!!)).add("tense", 1).add("offset", getCurrentTimezoneOffset()).build().map
        RestClient.getApiInterface(activity!!).getBooking(map)
            .enqueue(object : ResponseResolver<BaseModel>(activity!!, false, true) {
                override fun success(baseModel: BaseModel) {
                    if (view == null) return
                    // The response body is read as an array of MybookingModel and turned into a
                    // mutable list.
                    val bookingList =
                        baseModel.toResponseModel(Array<MybookingModel>::class.java).toMutableList()
                    // The title joins no_, the bookings label, _yet and "!" with spaces. With
                    // "No", "Bookings" and "yet" it reads "No Bookings yet!".
                    if (bookingList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.noBookingfound).visibility =
                            View.VISIBLE

                        requireView().findViewById<TextView>(R.id.errortitleTV).text =
                            getString(R.string.no_) + " " + Dependencies.getConfig(
                                activity!!
                            ).bookingsLabel + " " + getString(R.string._yet) + "!"
                        requireView().findViewById<TextView>(R.id.errrorDesTV).text =
                            getString(R.string.dont_have_ongoing_booking) + " " + Dependencies.getConfig(
                                activity!!
                            ).bookingsLabel + " " + getString(R.string.start_consultation_with_fav_expert)
                        requireView().findViewById<ImageView>(R.id.errorImage).setImageDrawable(
                            ContextCompat.getDrawable(
                                activity!!,
                                R.drawable.no_ongoing_img
                            )
                        )
                    } else {
                        // Hiding the panel here matters on reloads, because an earlier empty
                        // result would otherwise leave it showing over the list.
                        requireView().findViewById<LinearLayout>(R.id.noBookingfound).visibility =
                            View.GONE
                        // Copied into an ArrayList because BookingItemAdapter takes that type.
                        val list: ArrayList<MybookingModel> = ArrayList()
                        list.addAll(bookingList)
                        setAdapter(list)
                    }
                }

                override fun failure(error: APIError) {
                    showToast(error.message)
                }
            })

    }

    private fun setAdapter(bookingList: ArrayList<MybookingModel>) {
        // Each load builds a new adapter and replaces the old one. Callbacks are registered right
        // after it is attached, before any row can be tapped.
        val adapter = BookingItemAdapter(bookingList)
        requireView().findViewById<RecyclerView>(R.id.bookingRC).adapter = adapter
        adapter.callBackRegister(object : BookingItemAdapter.BookingCallBack {

            override fun joinSession(booking: MybookingModel) {
                // roomType 1 joins in-app through Utils.joinSession, which needs a non-null
                // sessionId and stored customer data. roomType 3 uses dailyLink, and any other
                // value uses zoomLink.
                when {

                    booking.roomType == 1 -> {
                        Utils.joinSession(
                            activity!!,
                            booking.sessionId!!.toString(),
                            Dependencies.getCustomerInfo(activity!!)!!.data!!.image
                        )
                    }
                    booking.roomType == 3 -> {
                        goToZoom(booking.dailyLink)
                    }
                    else -> {
                        goToZoom(booking.zoomLink)
                    }
                }

            }

            override fun openChat(booking: MybookingModel) {
                // Only appointmentRoomType 1 opens an in-app chat; every other value opens
                // appointmentZoomLink.
                if (booking.appointmentRoomType == 1) {
                    // The chat is refused when the other party's id equals the signed-in user's
                    // personId.
                    if (booking.otherPersonId != Dependencies.getCustomerInfo(activity!!)!!.data!!.personId) {
                        // The channel id is listingId and transactionId joined by an underscore,
                        // so listing 42 with transaction 7 gives "42_7".
                        Utils.openChat(
                            booking.listingId!!.toString() + "_" + booking.transactionId,
                            booking.otherPersonId!!.toString(),
                            booking.authorEmail!!
                        )
                    } else {
                        Utils.snackBar(
                            activity!!,
                            getString(R.string.you_cannot_send_a_message_to_yourself),
                            0
                        )
                    }
                } else {
                    goToZoom(booking.appointmentZoomLink)
                }
            }

            override fun bookingCancel() {

            }

            override fun sessionDetail(booking: MybookingModel) {
                goToSessionDetail(booking)
            }

            override fun reschedule(booking: MybookingModel) {
                gotoBookingDetail(booking)
            }


        })
    }

    /**
     * Opens NextActivity for a result, using BOOKING_DETAIL both as the request code and as the
     * profileScreenOpen value. booking_type is set to "reschedule" and the transaction id is
     * passed as a string.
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
        // The session id goes in as a nullable Serializable, so a null sessionId is stored as null
        // rather than throwing.
        bundle.putSerializable("session_id", booking.sessionId as Serializable?)
        // SESSION_DETAIL is used both for profileScreenOpen and as the request code in the call
        // below.
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
        Transition.transitForResult(activity!!, NextActivity::class.java,
            Keys.SCREEN_TYPES.SESSION_DETAIL,
            bundle,
            false)
    }
}
