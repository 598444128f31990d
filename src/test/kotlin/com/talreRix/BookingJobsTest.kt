/*
 * Books appointments end to end through AppRun. Each test signs in, opens a listing (through the
 * Wellness list when home doesn't show it) and schedules the last date and a first time. It
 * reaches the check-out in NextActivity, then goes through packages, fields, the agreement, promos
 * or payment. It checks both the screens and the server's bookings array. A new AppRun per test
 * gives a fresh server db, so config or bookings edited before a flow are what the app gets when
 * it asks. Payments succeed only after a test sets HippoConfig.testPaymentResult, which
 * AppRun.stop resets; view and tap find views by their text.
 */
package com.talreRix

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydedex.HippoConfig
import com.sydedex.activity.FuguChatActivity
import com.talreRix.activity.MyBookingActivity
import com.talreRix.activity.NextActivity
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.fragments.BookingConfirmFragment
import com.talreRix.fragments.BookingFailedFragment
import com.talreRix.fragments.PaymentOptionFragment
import com.talreRix.fragments.checkout.AllPromoFragment
import com.talreRix.fragments.checkout.CheckoutFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Book an appointment and check out, promo codes, payment, consult now. */
@RunWith(RobolectricTestRunner::class)
class BookingJobsTest {
    /**
     * Set before each test, because each AppRun starts its own server and clears the app's cached
     * clients.
     */
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        // The constructor points the app's server properties at the new server, so every request
        // in this test reaches this test's db.
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    @Test
    fun bookingWithAPackageFieldsAndTheAgreementShowsInMyBookings() {
        // Written into app_config before the app is launched, so the check-out reads the agreement
        // and three fields.
        agreementAndFields()
        // A null duration keeps the default length; before a package is chosen this listing costs
        // $25.00.
        val next = schedule(listing(signedIn(), "Meditation sessions"), null)
        assertTrue("Pay \$25.00" in AppRun.texts(next))
        // Choosing the first package brings the price to 0, which the stored booking's price of
        // 0.0 confirms below.
        packageRow(next).findViewById<View>(R.id.checkbox).performClick()
        next.findViewById<View>(R.id.checkoutAgreementCB).performClick()
        fillFields(next)
        tap(next, "Additional information")
        // Peeked, not taken, so its intent (which carries the request code) can be handed back
        // with the result; run.next then takes it.
        val request = shadowOf(next).peekNextStartedActivityForResult()
        val info = run.next(next)
        info.findViewById<EditText>(R.id.etCustomFieldValue).setText("Breathe slower")
        // Position 2 of the second custom field's spinner is what the booking stores as "Mat
        // size=Long".
        info.findViewById<ViewGroup>(R.id.customeFieldsLL).getChildAt(1).findViewById<Spinner>(R.id.spnCustomFieldValues).setSelection(2)
        run.idle()
        info.findViewById<View>(R.id.buttonSaveBT).performClick()
        // Robolectric doesn't return a finished activity's result to its caller, so the saved
        // result is delivered by hand.
        shadowOf(next).receiveResult(request.intent, shadowOf(info).resultCode, shadowOf(info).resultIntent)
        // Read while the check-out still shows the chosen time, before Confirm replaces it with
        // the confirmation.
        val chosen = chosenStart(next)
        tap(next, "Confirm")
        run.until("the confirmation") { frame(next) is BookingConfirmFragment }

        val booking = lastBooking()
        assertEquals(chosen, Instant.parse(booking["start"].asString)) // the chosen day, also at the year's end
        assertEquals("3", booking["package_id"].asString)
        assertEquals(0.0, booking["price"].asDouble, 0.0)
        // Each stored field becomes "cname=final_value" in the check-out's order, e.g. the date
        // field set in fillFields gives "Birthday=1990-05-17".
        val fields = booking.getAsJsonArray("checkout_fields").map { it.asJsonObject["cname"].asString + "=" + it.asJsonObject["final_value"].asString }
        assertEquals(listOf("Room=Garden", "Notes=Bring a blanket", "Birthday=1990-05-17", "Goals for the session=Breathe slower", "Mat size=Long"), fields)
        next.findViewById<View>(R.id.goTobookingTV).performClick()
        val detail = run.next(next)
        // The detail loads from the server, so the test waits for the info the customer typed.
        run.until("the booking's detail") { view(detail, "Breathe slower") != null }
        assertTrue(AppRun.texts(detail).contains("Meditation sessions"))
    }

    @Test
    fun noBookingWithoutTheAgreementOrARequiredField() {
        agreementAndFields()
        val next = schedule(listing(signedIn(), "Meditation sessions"), null)
        packageRow(next).findViewById<View>(R.id.checkbox).performClick()
        // Counted before the refused taps, so that any booking written anyway would show as a
        // larger count.
        val before = run.server.db.getAsJsonArray("bookings").size()
        tap(next, "Confirm")
        // The agreement box isn't ticked yet, so it is the first rule to refuse.
        assertEquals("Please accept the terms and conditions.", ShadowToast.getTextOfLatestToast())
        tap(next, "I accept the agreement")
        // The agreement's text opens a screen showing the content set in community_customizations.
        assertTrue(AppRun.texts(run.next(next)).contains("Be on time."))
        next.findViewById<View>(R.id.checkoutAgreementCB).performClick()
        tap(next, "Confirm")
        // With the agreement ticked, the next refusal names the required text field left empty.
        assertEquals("Please fill in Notes", ShadowToast.getTextOfLatestToast())
        // Lets any call the taps sent finish before the count is compared.
        run.idle()
        assertEquals(before, run.server.db.getAsJsonArray("bookings").size())
        assertTrue(frame(next) is CheckoutFragment)
    }

    @Test
    fun aPromoCodeChangesTheTotalAndAWrongOneIsRefused() {
        val next = schedule(listing(signedIn(), "Yoga coaching"), "60 mins")
        // The 60-minute length costs $70.00, the base the promo is taken from.
        assertTrue("Pay \$70.00" in AppRun.texts(next))
        tap(next, "Apply a promo code")
        run.until("the promos") { view(next, "FLAT15") != null }
        // Only promos that fit this order are listed: FLAT15 and SAVE10 show, LEARN20 and OLD5
        // must not.
        assertTrue(view(next, "SAVE10") != null && view(next, "LEARN20") == null && view(next, "OLD5") == null)
        next.findViewById<EditText>(R.id.promoET).setText("NOPE")
        next.findViewById<View>(R.id.applyPromoTV).performClick()
        run.until("the server's message") { view(next, "This promo code is not valid") != null }
        // A refused code keeps the promo list open, so another one can be chosen.
        assertTrue(frame(next) is AllPromoFragment)
        (view(next, "FLAT15")!!.parent as View).findViewById<View>(R.id.applyBT).performClick()
        run.idle()
        assertTrue(frame(next) is CheckoutFragment)
        // 70 minus FLAT15's 15 gives 55, shown as the discount line, the total and the Pay button.
        assertTrue(AppRun.texts(next).containsAll(listOf("FLAT15", "-\$15.00", "\$55.00", "Pay \$55.00")))
    }

    @Test
    fun theScreenTurningOnThePromosOrThePaymentOptionsKeepsTheCheckOut() {
        val next = schedule(listing(signedIn(), "Yoga coaching"), "60 mins")
        tap(next, "Apply a promo code")
        run.until("the promos") { view(next, "FLAT15") != null }
        // made again without the check-out's callback, the promos give way to the check-out
        val turned = run.recreate(next) as FragmentActivity
        assertFalse(turned.supportFragmentManager.fragments.any { it is AllPromoFragment })
        assertTrue(view(turned, "Pay \$70.00") != null)
        // A prefix match, since the Pay button's text ends with the amount.
        tap(turned, "Pay ", false)
        val again = run.recreate(turned) as FragmentActivity
        // The payment options sit in the check-out's own child fragments, so they must come back
        // when the check-out is restored.
        val checkout = again.supportFragmentManager.fragments.first { it is CheckoutFragment }
        assertTrue(checkout.childFragmentManager.fragments.any { it is PaymentOptionFragment })
        assertTrue(view(again, "Pay \$70.00") != null)
    }

    @Test
    fun aPromoBelowItsMinimumOrderIsNotOfferedNorApplied() {
        // Without a duration the order is the 30-minute $40.00 one, under FLAT15's 50 minimum, so
        // the list leaves FLAT15 out.
        val next = schedule(listing(signedIn(), "Yoga coaching"), null)
        tap(next, "Apply a promo code")
        run.until("the promos") { view(next, "SAVE10") != null }
        assertTrue(view(next, "FLAT15") == null)
        next.findViewById<EditText>(R.id.promoET).setText("FLAT15")
        next.findViewById<View>(R.id.applyPromoTV).performClick()
        // Typed by hand, the code is still refused, with the minimum the server gives.
        run.until("the server's message") { view(next, "This promo code is valid on orders above 50") != null }
    }

    @Test
    fun anUnpaidBookingEndsOnTheFailureScreen() {
        val next = schedule(listing(signedIn(), "Yoga coaching"), null)
        // The card payment fails because testPaymentResult is still false.
        payByCard(next)
        run.until("the failure screen") { frame(next) is BookingFailedFragment }
        assertTrue(AppRun.texts(next).contains("Your Bookings could not be completed. Please try again."))
        // The booking is saved before payment, so a failed payment leaves it unpaid at $40.00.
        assertFalse(lastBooking()["paid"].asBoolean)
        assertEquals(40.0, lastBooking()["price"].asDouble, 0.0)
    }

    @Test
    fun aPaidBookingReachesTheConfirmation() {
        val next = schedule(listing(signedIn(), "Yoga coaching"), "60 mins")
        // Set only after scheduling, so just the payment below sees it.
        HippoConfig.testPaymentResult = true
        payByCard(next)
        run.until("the confirmation") { frame(next) is BookingConfirmFragment }
        assertEquals(70.0, lastBooking()["price"].asDouble, 0.0)
    }

    @Test
    fun aSlotBookedMeanwhileIsRefusedWithTheServersMessage() {
        val next = schedule(listing(signedIn(), "Yoga coaching"), null)
        val start = chosenStart(next)
        // Another booking of listing 1 at the chosen start, 1800 s long, makes that slot taken
        // when the app books.
        val other = JsonObject()
        other.addProperty("listing_id", 1)
        other.addProperty("transaction_id", 999)
        other.addProperty("start", start.toString())
        other.addProperty("end", start.plusSeconds(1800).toString())
        run.server.db.getAsJsonArray("bookings").add(other)
        payByCard(next)
        // The refusal comes as a toast, and the check-out stays so another time can be chosen.
        run.until("the server's message") { ShadowToast.getTextOfLatestToast() == "This time slot has just been booked, please choose another one" }
        assertTrue(frame(next) is CheckoutFragment)
    }

    @Test
    fun consultNowPaysFirstThenOpensMyBookings() {
        val detail = listing(signedIn(), "Yoga coaching")
        // The first consult runs with the payment flag off, so it ends on the failure text.
        consult(detail)
        run.until("the refusal") { view(detail, "Payment Fail") != null }
        assertFalse(lastBooking()["paid"].asBoolean)
        // The refused consult still leaves an instant booking, unpaid.
        assertTrue(lastBooking()["instant"].asBoolean)
        HippoConfig.testPaymentResult = true
        consult(detail)
        // Paid, the consult moves on to My bookings instead of opening the chat.
        run.until("my bookings") { shadowOf(detail).peekNextStartedActivity() != null }
        assertTrue(run.next(detail) is MyBookingActivity)
    }

    @Test
    fun consultNowWithoutPrePaymentOpensTheChatAndAnOffDutyExpertIsRefused() {
        val home = signedIn()
        val detail = listing(home, "Meditation sessions")
        // This listing asks no payment first, so its chat button opens the chat directly.
        detail.findViewById<View>(R.id.pdChatBT).performClick()
        run.until("the chat") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(FuguChatActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        val offDuty = listing(home, "Marketing advice")
        offDuty.findViewById<View>(R.id.pdChatBT).performClick()
        // The expert of this listing is off duty, so a toast with this prefix refuses the chat.
        run.until("the refusal") { ShadowToast.getTextOfLatestToast()?.startsWith("Sorry!! Right now not") == true }
        // Nothing is started after the refusal.
        assertTrue(shadowOf(offDuty).peekNextStartedActivity() == null)
    }

    @Test
    fun aFreeBookingCompletesWithoutPayment() {
        val next = schedule(listing(signedIn(), "Guided breathing"), null)
        println("FREE " + AppRun.texts(next))
        // The free listing's check-out offers Confirm instead of a Pay button.
        tap(next, "Confirm")
        run.until("the confirmation") { frame(next) is BookingConfirmFragment }
        println("FREE DONE " + AppRun.texts(next) + lastBooking())
    }

    // ---- the way there ----

    private fun signedIn(): FragmentActivity {
        val home = run.home()
        // Home is ready once a listing known to show there appears.
        run.until("listings") { view(home, "Yoga coaching") != null }
        return home
    }

    private fun listing(home: FragmentActivity, title: String): FragmentActivity {
        var from: Activity = home
        // Titles that home doesn't show are found in the Wellness list.
        if (view(home, title) == null) {
            tap(home, "Wellness")
            from = run.next(home)
            // The condition scrolls the list by 200 px each pass: scrollBy returns Unit, so "==
            // Unit" is true, and "&& false" keeps the wait going until the title shows.
            run.until(title) { view(from, title) != null || from.findViewById<RecyclerView>(R.id.viewAllRV).scrollBy(0, 200) == Unit && false }
        }
        tap(from, title)
        val detail = run.next(from) as FragmentActivity
        // The detail is ready once both its Consult button and the title show.
        run.until("the detail") { view(detail, "Consult") != null && view(detail, title) != null }
        return detail
    }

    /** Book on the detail (the pay-wall's Pay when it shows), then the last date, the duration and the first time. */
    private fun schedule(detail: FragmentActivity, duration: String?): NextActivity {
        detail.findViewById<View>(R.id.pdBookBT).performClick()
        // Book either starts the schedule or first shows a pay-wall over the detail.
        run.until("the schedule") { shadowOf(detail).peekNextStartedActivity() != null || detail.supportFragmentManager.fragments.any { it is PaywallDialogs } }
        // With a pay-wall, its Pay leads on to the schedule; with none the chain stops at
        // firstOrNull.
        detail.supportFragmentManager.fragments.firstOrNull { it is PaywallDialogs }?.requireView()?.findViewById<View>(R.id.payBT)?.performClick()
        val next = run.next(detail) as NextActivity
        // The schedule has its dates once the time list holds any slot.
        run.until("the times") { (next.findViewById<RecyclerView>(R.id.timeSlotRecyclerView)?.adapter?.itemCount ?: 0) > 0 }
        val dates = next.findViewById<RecyclerView>(R.id.dateRecyclerView)
        // The last date row laid out, which may fall in the next year.
        dates.getChildAt(dates.childCount - 1).findViewById<View>(R.id.dateTimeRL).performClick()
        run.until("the day's times") { next.findViewById<View>(R.id.timeSlotRecyclerView).visibility == View.VISIBLE }
        if (duration != null) {
            tap(next, duration)
            // Changing the length reloads the times, so the test waits for the list again.
            run.until("the times of $duration") { next.findViewById<View>(R.id.timeSlotRecyclerView).visibility == View.VISIBLE }
        }
        // The first slot of the chosen day and length.
        next.findViewById<RecyclerView>(R.id.timeSlotRecyclerView).getChildAt(0).findViewById<View>(R.id.hoursRL).performClick()
        next.findViewById<View>(R.id.continueBT).performClick()
        // The check-out is ready when Total shows, i.e. once its price has been worked out.
        run.until("the check-out") { frame(next) is CheckoutFragment && view(next, "Total") != null }
        return next
    }

    private fun agreementAndFields() {
        val config = run.server.db.getAsJsonObject("app_config")
        // Turns the agreement checkbox on; its text comes from community_customizations.
        config.addProperty("transaction_agreement_in_use", true)
        config.add("community_customizations", JsonParser.parseString("""[{"transaction_agreement_content": "Be on time."}]"""))
        // Three fields: a required dropdown, a required text field and an optional date.
        config.add("checkout_fields", JsonParser.parseString("""[
            {"title": "Room", "field_type": "DropdownField", "is_required": true, "checkout_field_options": [{"id": 1, "label": "Studio", "price": 0}, {"id": 2, "label": "Garden", "price": 0}]},
            {"title": "Notes", "field_type": "TextField", "is_required": true},
            {"title": "Birthday", "field_type": "DateField", "is_required": false}]"""))
    }

    private fun fillFields(next: FragmentActivity) {
        val fields = next.findViewById<ViewGroup>(R.id.checkoutFieldsLL)
        // Position 1 is the second option, Garden, as the stored booking asserts.
        fields.getChildAt(0).findViewById<Spinner>(R.id.spnCustomFieldValues).setSelection(1)
        fields.getChildAt(1).findViewById<EditText>(R.id.etCustomFieldValue).setText("Bring a blanket")
        // Tapping the date row opens a DatePickerDialog.
        fields.getChildAt(2).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Months count from 0 here, so 4 is May, stored as 1990-05-17.
        picker.updateDate(1990, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.idle()
    }

    /** The check-out's first package, once its own answer has come. */
    private fun packageRow(next: FragmentActivity): View {
        val packages = next.findViewById<RecyclerView>(R.id.checkoutPackagesRV)
        // The packages come from their own answer, after the check-out itself.
        run.until("the packages") { packages.childCount > 0 }
        return packages.getChildAt(0)
    }

    /** The start of the chosen time, as the check-out shows it ("2026-12-27  07:00 AM - 07:30 AM"). */
    private fun chosenStart(next: FragmentActivity): Instant {
        // The part before " - " with its double space made single, e.g. "yyyy-MM-dd  07:00 AM"
        // becomes "yyyy-MM-dd 07:00 AM" for the pattern below.
        val shown = next.findViewById<TextView>(R.id.checkoutDateTV).text.split(" - ")[0].replace("  ", " ")
        // Read in the device's zone and compared as an Instant with the booking's stored UTC
        // start.
        return LocalDateTime.parse(shown, DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.US)).atZone(ZoneId.systemDefault()).toInstant()
    }

    private fun payByCard(next: FragmentActivity) {
        // A prefix, because the amount after "Pay " changes from test to test.
        tap(next, "Pay ", false)
        // The options are a child of the check-out, not of the activity.
        choose((frame(next) as CheckoutFragment).childFragmentManager.fragments.first { it is PaymentOptionFragment } as PaymentOptionFragment)
    }

    private fun consult(detail: FragmentActivity) {
        detail.findViewById<View>(R.id.pdChatBT).performClick()
        // Waits until the options are added; a refused consult can leave one behind, so choose
        // takes the last.
        run.until("the gateways") { detail.supportFragmentManager.fragments.any { it is PaymentOptionFragment && it.isAdded } }
        choose(detail.supportFragmentManager.fragments.last { it is PaymentOptionFragment } as PaymentOptionFragment)
    }

    private fun choose(options: PaymentOptionFragment) {
        // Tapping the first gateway's name selects it, and continue starts the payment.
        options.requireView().findViewById<RecyclerView>(R.id.paymentRV).getChildAt(0).findViewById<View>(R.id.nameTV).performClick()
        options.requireView().findViewById<View>(R.id.continueBT).performClick()
        run.idle()
    }

    private fun frame(next: FragmentActivity) = next.supportFragmentManager.findFragmentById(R.id.frame_next)

    /**
     * New bookings are appended, so the last one is this test's.
     */
    private fun lastBooking() = run.server.db.getAsJsonArray("bookings").last().asJsonObject

    private fun view(activity: Activity, text: String, exact: Boolean = true): View? {
        fun walk(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            // Exact text, or with exact false a prefix; invisible branches are skipped whole.
            if (v is TextView && (v.text.toString() == text || !exact && v.text.startsWith(text))) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        return walk(activity.window.decorView)
    }

    /** Taps the view showing the text, or the nearest of its parents that listens for taps. */
    private fun tap(activity: Activity, text: String, exact: Boolean = true) {
        var v: View = view(activity, text, exact) ?: error("no '$text' on ${AppRun.texts(activity)}")
        // Climbs to the nearest parent with a click listener, stopping at the top view if none has
        // one.
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        run.idle()
    }
}
