/*
 * Shows the success screen after a booking, reading the booked listing, the session, a screen-type
 * flag, a date and a time slot from the fragment arguments. The flag picks one of two fillers. A
 * session enrolment fills the views from the session model and the app config's session label.
 * Anything else fills them from the listing description and the bookings label. Both fillers
 * depend on onViewCreated having read the arguments first. The home button returns to the home
 * page, and the booking link opens NextActivity for a result, with a detail screen chosen by the
 * same flag.
 */
package com.talreRix.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.Transition
import com.talreRix.Utility.Utils
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.appdata.structure.BaseFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.models.AppConfig.AppConfig
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.models.product.ProductDescription

import java.util.Locale

class BookingConfirmFragment: BaseFragment() {
    /**
     * Read from the listingData argument; the listing filler and the listing branch of the booking
     * link dereference it with !!, so it must be present unless the flag is SESSION_ENROLL.
     */
    var descriptionn: ProductDescription? = null
    /**
     * Read from the SessionData argument; it is needed only on the SESSION_ENROLL path, where its
     * name, expert, image and id are read with !!.
     */
    var sessionData : SessionTimeSlotModule?= null
    /**
     * Read from profileScreenOpen; Bundle.getInt gives 0 when the key is absent.
     */
    var bookingType: Int? = 0
    /**
     * Fetched once in onViewCreated and used by setSessiondata, which needs it non-null.
     */
    var appConfig: AppConfig? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_booking_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        descriptionn = arguments!!.getSerializable("listingData") as ProductDescription?
        sessionData = arguments!!.getSerializable("SessionData") as SessionTimeSlotModule?
        bookingType = arguments!!.getInt("profileScreenOpen")
        appConfig = Dependencies.getConfig(baseActivity!!)

        // Session enrolments show the session details, everything else the listing details
        if(bookingType != Keys.SCREEN_TYPES.SESSION_ENROLL){
            setListingdata()
        }else{
            setSessiondata()
        }

        // The stored language string is wrapped in a Locale and applied to the hosting activity
        // after the fillers have already set their texts.
        val locale = Dependencies.getLocale(activity!!)
        val myLocale = Locale(locale)
        Utils.forceLocale(activity!!, myLocale)

        requireView().findViewById<Button>(R.id.backToHomeBT).setOnClickListener {
            Transition.transit(baseActivity!! as Activity, HomePageActivity::class.java,true, null, true)
        }
        requireView().findViewById<TextView>(R.id.goTobookingTV).setOnClickListener {
            // The same flag used for filling decides which detail screen the link opens.
            if(bookingType != Keys.SCREEN_TYPES.SESSION_ENROLL){
                val bundle = Bundle()
                // The booking id is passed as a string, and booking_type is fixed to reschedule.
                bundle.putString("bookingId", descriptionn!!.bookingID.toString())
                bundle.putString("booking_type", "reschedule")
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.BOOKING_DETAIL)

                // The request code is the screen type itself, so a returning result can be matched
                // to the booking detail screen.
                Transition.transitForResult(activity!! as Activity, NextActivity::class.java, Keys.SCREEN_TYPES.BOOKING_DETAIL, bundle,true)

            }else{
                val bundle = Bundle()
                // The session id must be non-null here; isBuy marks the detail screen as opened
                // after a purchase.
                bundle.putInt("session_id", sessionData!!.id!!)
                bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.SESSION_DETAIL)
                bundle.putBoolean("isBuy", true)

                Transition.transitForResult(activity!! as Activity, NextActivity::class.java, Keys.SCREEN_TYPES.SESSION_DETAIL, bundle,true)
            }
        }
    }
    /**
     * Fills the views for a listing booking; it needs descriptionn, its person and its
     * listingImages to be non-null.
     */
    private fun setListingdata(){
        requireView().findViewById<TextView>(R.id.bookingdateTV).text = arguments!!.getString("date")
        requireView().findViewById<TextView>(R.id.bookingtimeTV).text = arguments!!.getString("timeSlot")
        // The link label joins the view string and the configured bookings label with a space, so
        // a label of Bookings reads as View Bookings.
        requireView().findViewById<TextView>(R.id.goTobookingTV).text="${getString(R.string.view)} " +"${Dependencies.getConfig(activity!!).bookingsLabel}"

        requireView().findViewById<TextView>(R.id.userNameTV).text = descriptionn!!.title
        requireView().findViewById<TextView>(R.id.tvSpecialization).text = "${descriptionn!!.person!!.givenName} ${descriptionn!!.person!!.familyName}"

        // An empty image list skips loading and leaves the layout's own image in place; otherwise
        // only the first image is shown.
        if (descriptionn!!.listingImages!!.size > 0) {
            Glide.with(this).load(
                descriptionn!!.listingImages?.get(0)!!.getImageUrl
            ).apply(RequestOptions().fitCenter().placeholder(R.drawable.default_image).fitCenter())
                .into(requireView().findViewById<ImageView>(R.id.userImage))
        }
    }

    /**
     * Fills the views for a session enrolment, hides the session name view and shows the expert's
     * name in the specialization slot.
     */
    private fun setSessiondata(){
       requireView().findViewById<TextView>(R.id.bookingdateTV).text = arguments!!.getString("date")
       requireView().findViewById<TextView>(R.id.bookingtimeTV).text = arguments!!.getString("timeSlot")
       // The description is built from three space-separated parts: the done text, the session
       // label and the time string.
       requireView().findViewById<TextView>(R.id.desTV).text = getString(R.string.session_done_descw)+" "+appConfig!!.sessionLabel+" "+getString(R.string.time)
       requireView().findViewById<TextView>(R.id.bookingtitleTV).text= appConfig!!.sessionLabel+" "+getString(R.string.booked)
       requireView().findViewById<TextView>(R.id.sessionNameTV).visibility = View.GONE
       requireView().findViewById<TextView>(R.id.tvSpecialization).text = sessionData!!.expertName
        requireView().findViewById<TextView>(R.id.goTobookingTV).text="${getString(R.string.view)} " +"${Dependencies.getConfig(activity!!).sessionLabel}"
       requireView().findViewById<TextView>(R.id.userNameTV).text = sessionData!!.name
       // The session image is loaded without a presence check, and the default image shows as the
       // placeholder while it loads.
       Glide.with(this).load(sessionData!!.sessionImage
       ).apply(RequestOptions().fitCenter().placeholder(R.drawable.default_image).fitCenter())
       .into(requireView().findViewById<ImageView>(R.id.userImage))
    }

}
