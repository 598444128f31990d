/*
 * Shows the failure screen for a booking that could not be completed. It reads the same argument
 * keys as the confirmation screen: listing, session, screen-type flag, date and time slot. The
 * locale is forced before any view text is set. Then the flag chooses whether the session model or
 * the listing description fills the views. setDataAccingBooking runs last and, only for session
 * enrolments, overwrites the title and description with session texts and reveals the session
 * name. The back button hands control to the activity's back handling.
 */
package com.talreRix.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.models.SessionTimeSlotModule
import com.talreRix.models.product.ProductDescription

import java.util.Locale

class BookingFailedFragment: Fragment() {

    var description : ProductDescription ?= null
    var sessionData : SessionTimeSlotModule ?= null
    /**
     * Bundle.getInt gives 0 for a missing profileScreenOpen, so a missing flag is compared against
     * SESSION_ENROLL like any other value.
     */
    private var bookingType: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_booking_failed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val locale = Dependencies.getLocale(activity!!)
        val myLocale = Locale(locale)
        Utils.forceLocale(activity!!, myLocale)

        description = arguments!!.getSerializable("listingData") as ProductDescription?
        sessionData = arguments!!.getSerializable("SessionData") as SessionTimeSlotModule?
        bookingType = arguments!!.getInt("profileScreenOpen")

        // Date and time come straight from the arguments for both paths, and a missing key leaves
        // the views with null text.
        requireView().findViewById<TextView>(R.id.dateTV).text = arguments!!.getString("date")
        requireView().findViewById<TextView>(R.id.timeTV).text= arguments!!.getString("timeSlot")

        if (bookingType == Keys.SCREEN_TYPES.SESSION_ENROLL) {
            setSessiondata()
        } else {
            setListingdata()
        }

        requireView().findViewById<Button>(R.id.backBT).setOnClickListener {
            activity!!.onBackPressed()
        }
        // Must run after the fillers, because it overwrites views they may have set.
        setDataAccingBooking()
    }

    private fun setListingdata(){
        requireView().findViewById<TextView>(R.id.userNameTV).text = description!!.title
        requireView().findViewById<TextView>(R.id.tvSpecialization).text = description!!.specialization
        // Built as the your_ string, then the bookings label after a space, then the
        // could-not-be-completed string with no space added.
        requireView().findViewById<TextView>(R.id.bookingDesTV).text = "${getString(R.string.your_)} " +"${Dependencies.getConfig(activity!!).bookingsLabel}"+getString(R.string._could_not_be_completed)
        requireView().findViewById<TextView>(R.id.bookingFtitleTV).text=  Dependencies.getConfig(activity!!).bookingsLabel+" "+getString(R.string.failed_text)

        // listingImages must be non-null; an empty list skips loading, and only the first image is
        // used.
        if (description!!.listingImages!!.isNotEmpty()) {
            Glide.with(this).load(description!!.listingImages?.get(0)!!.getImageUrl)
            .apply(RequestOptions().fitCenter().placeholder(R.drawable.default_image).fitCenter())
            .into(requireView().findViewById<ImageView>(R.id.userImage))
        }
    }
    private fun setSessiondata(){
        // Only the name and image are set here; the session texts come later from
        // setDataAccingBooking.
        requireView().findViewById<TextView>(R.id.userNameTV).text = sessionData!!.name
        Glide.with(this).load(sessionData!!.sessionImage).apply(RequestOptions().fitCenter().placeholder(R.drawable.default_image).fitCenter()).into(requireView().findViewById<ImageView>(R.id.userImage))
    }
    // Session enrolments get session-specific failure texts
    private fun setDataAccingBooking(){
        if (bookingType == Keys.SCREEN_TYPES.SESSION_ENROLL) {
            requireView().findViewById<TextView>(R.id.bookingtitleTV).text= getString(R.string.session_failed_titile)
            requireView().findViewById<TextView>(R.id.desTV).text = getString(R.string.booking_fail_desc)
            requireView().findViewById<TextView>(R.id.sessionnNameTV).text = sessionData!!.name
            // This second assignment replaces the title set two lines earlier, so the title shows
            // the session string and the booking-failed string joined by a space.
            requireView().findViewById<TextView>(R.id.bookingtitleTV).text= "${getString(R.string.session)} " + "${getString(R.string.booking_failed)}"
            // The session name view becomes visible only on this path, so listing failures keep
            // whatever visibility the layout gives it.
            requireView().findViewById<TextView>(R.id.sessionnNameTV).visibility = View.VISIBLE
        }
    }
}
