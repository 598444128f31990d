/*
 * Shows the user's bookings in a recycler list loaded from the bookings API, and reloads them on
 * creation, on a local "notification_booking" broadcast, and on an OK result from the booking
 * detail screen. onCreate sets up the header, registers the broadcast receiver and makes the first
 * load. getAllBooking either shows the empty panel or passes the results to setAdapter, whose
 * callbacks handle cancel, reschedule and chat actions. The receiver field is shared by onCreate,
 * onStop and onRestart, which register and unregister it in turn.
 */
package com.talreRix.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.booking.BookingItemAdapter
import com.talreRix.fragments.booking.CancelBookingFragment
import com.talreRix.fragments.booking.FilterPopupFragment
import com.talreRix.fragments.booking.TabAdapter
import com.talreRix.models.BaseModel
import com.talreRix.models.myBooking.MybookingModel
import com.talreRix.retrofit2.APIError
import com.talreRix.retrofit2.CommonParams
import com.talreRix.retrofit2.ResponseResolver
import com.talreRix.retrofit2.RestClient

/*
* Activity containing appointments to be shown in recyclerview
* along with the header and filter option
*
* Extends : BaseActivity
*
* */

class MyBookingActivity : BaseActivity() {

    private var adapter: TabAdapter? = null
    /**
     * Assigned in onCreate, which always runs before onStop or onRestart read it.
     */
    private lateinit var bReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_booking)
        setHeader()

        bReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only this action triggers a full reload of the list from the server.
                if (intent.action == "notification_booking") {
                    getAllBooking()
                }
            }
        }

        val bManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("notification_booking")
        // The receiver is registered in onCreate and onRestart and removed in onStop, so booking
        // notifications refresh the list only while it is registered.
        bManager.registerReceiver(bReceiver, intentFilter)
        getAllBooking()
    }

    /*
    * method to call api, get data, set it in list
    * and pass it to set adapter
    * */
    private fun getAllBooking() {
        // The request sends the session token and the current timezone offset, and always sends
        // tense as 0.
        val mapdata = CommonParams.Builder()
            .add("session_token",Dependencies.getSessionToken(this))
            .add("offset",getCurrentTimezoneOffset())
            .add("tense", 0).build()
        RestClient.getApiInterface(this)
            .getAllBookings(mapdata.map)
            .enqueue(object : ResponseResolver<BaseModel>(this@MyBookingActivity, true, true) {
                override fun success(response: BaseModel) {
                    // The response body is converted into an array of booking models.
                    val bookingList =
                        response.toResponseModel(Array<MybookingModel>::class.java)
                    // An empty response shows the no-bookings panel and clears the recycler's
                    // adapter.
                    if (bookingList.isEmpty()) {
                        findViewById<RecyclerView>(R.id.allBookingRV).adapter = null
                        findViewById<LinearLayout>(R.id.noBookingfound).visibility = View.VISIBLE
                        // Both texts wrap the configured bookings label in string resources, e.g.
                        // no_ + " " + label + " " + _yet.
                        findViewById<TextView>(R.id.errortitleTV).text = getString(R.string.no_)+" "+Dependencies.getConfig(applicationContext).bookingsLabel+" "+getString(R.string._yet)
                        findViewById<TextView>(R.id.errrorDesTV).text = getString(R.string.you_have_no_)+" "+Dependencies.getConfig(applicationContext).bookingsLabel+"\n"+" "+ getString(R.string.start_consultation_with_fav_expert)

                    } else {
                        findViewById<LinearLayout>(R.id.noBookingfound).visibility = View.GONE
                        // The array is copied into an ArrayList because setAdapter takes that
                        // type.
                        val singleList = ArrayList<MybookingModel>()
                        singleList.addAll(bookingList)
                        setAdapter(singleList)
                    }
                    }

                    override fun failure(APIerror: APIError) {
                        // On failure only a toast is shown, and whatever list is on screen stays
                        // as it was.
                        showToast(APIerror.message)
                    }

                })
    }

    /*
    * set adapter and pass the list to its
    * constructor
    *
    * @param list containing all appointments
    * */
    private fun setAdapter(bookingList : ArrayList<MybookingModel>){
        // Each load builds a new adapter in "filter" mode and replaces the recycler's current one,
        // so callbacks are registered on the new adapter each time.
        val adapter = BookingItemAdapter(bookingList)
        adapter.setScreenType("filter")
        findViewById<RecyclerView>(R.id.allBookingRV).adapter = adapter

        adapter.callBackRegister(object : BookingItemAdapter.BookingCallBack{
            override fun bookingCancel() {
                // The cancel dialog is opened without any booking passed to it.
                CancelBookingFragment().show(supportFragmentManager,"")
            }

            override fun reschedule(booking: MybookingModel) {
                gotoBookingDetail(booking)
            }

            override fun openChat(booking: MybookingModel) {
               // Room type 1 opens the in-app chat; any other value opens the booking's zoom link
               // through goToZoom.
               if(booking.appointmentRoomType == 1)
                {
                    // Chat is refused when the other person is the logged-in customer; the !!
                    // calls throw if customer info or its data is null.
                    if(booking.otherPersonId != Dependencies.getCustomerInfo(applicationContext)!!.data!!.personId){
                        // The chat id is listingId as an integer, an underscore, then
                        // transactionId, e.g. listingId 12 and transactionId 345 give "12_345".
                        Utils.openChat(booking.listingId!!.toInt().toString()+"_"+booking.transactionId, booking.otherPersonId!!.toString(),booking.authorEmail!!)
                    }else{
                        Utils.snackBar(this@MyBookingActivity, getString(R.string.you_cannot_send_a_message_to_yourself), 0)
                    }
                }else{
                    goToZoom(booking.appointmentZoomLink)
                }
            }

            override fun joinSession(booking: MybookingModel) {
            }

            override fun sessionDetail(booking: MybookingModel) {
            }
        })
    }



    /**
     * BOOKING_DETAIL is both the request code and the profileScreenOpen value, so onActivityResult
     * can match the return; bookingId is transactionId as text, and a null id becomes "null".
     */
    fun gotoBookingDetail(booking: MybookingModel){
        val bundle = Bundle()
        bundle.putString("bookingId", booking.transactionId.toString())
        bundle.putString("booking_type","reschedule")
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.BOOKING_DETAIL)

        Transition.transitForResult(this@MyBookingActivity, NextActivity::class.java, Keys.SCREEN_TYPES.BOOKING_DETAIL, bundle, false)
    }

    private fun setHeader(){
        // The heading is the "my" string followed by the configured bookings label.
        findViewById<TextView>(R.id.tvHeading).text = getString(R.string.my)+" "+Dependencies.getConfig(this).bookingsLabel
        findViewById<View>(R.id.vwShadow).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.llBack).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.header_logout).visibility = View.VISIBLE

        // The logout icon slot is reused as the filter button.
        findViewById<ImageView>(R.id.header_logout).setImageResource(R.drawable.ic_filter_booking)
        findViewById<ImageView>(R.id.header_logout).setOnClickListener {
            FilterPopupFragment().show(supportFragmentManager,"")
        }
        findViewById<RelativeLayout>(R.id.llBack).setOnClickListener{ onBackPressed() }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the booking detail request reloads; any other result keeps the
        // current list.
        if (resultCode == Activity.RESULT_OK && requestCode == Keys.SCREEN_TYPES.BOOKING_DETAIL) {
            getAllBooking()
        }
    }

    override fun onStop() {
        super.onStop()
        val bManager = LocalBroadcastManager.getInstance(this)
        // While stopped the receiver is unregistered, so booking notifications sent in that time
        // are not received.
        bManager.unregisterReceiver(bReceiver)
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs only on a restart after a stop, so the registration in onCreate covers
        // the first start, and each onStop unregistration is paired with exactly one
        // re-registration.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(bReceiver, IntentFilter("notification_booking"))
    }
}
