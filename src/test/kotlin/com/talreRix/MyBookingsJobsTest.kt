/*
 * Drives the booking screens under Robolectric: each test edits bookings, experts, enrolments or
 * comments in run.server.db, reaches the bookings list through the home page's More tab, and then
 * works the list, the date filter, a booking's detail, the reschedule screen and the review
 * dialog. The tall-screen qualifier keeps every list row laid out, which the view-holder lookups
 * depend on. Helpers find and tap views by their visible text through AppRun, wait with run.until,
 * and take each newly started activity with run.next, so the steps must follow the order in which
 * the app opens screens. Results are checked both on screen and in the server data.
 */
package com.talreRix

import com.talreRix.AppRun.Companion.find
import com.talreRix.AppRun.Companion.texts
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sydedex.activity.FuguChatActivity
import com.talreRix.CustomView.ratingBar.CustomRatingBar
import com.talreRix.Utility.ExpandableTextView
import com.talreRix.activity.MyBookingActivity
import com.talreRix.dialog.ListingReviewRatingDialog
import com.talreRix.dialog.RescheduleDialog
import com.talreRix.fragments.booking.FilterPopupFragment
import com.talreRix.fragments.booking.FilterResultFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/** My bookings, their filter by dates, a booking's detail, its reschedule and the review of its listing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp") // a tall phone: every booking's row in sight
class MyBookingsJobsTest {
    /**
     * Made fresh for each test; every helper reaches the app and its server JSON through it.
     */
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    // ---- the way there ----

    /** Ana, logged in as the app saves a log-in, opens her bookings from the More tab. */
    private fun myBookings(what: String = "the bookings", shown: (Activity) -> Boolean = { find(it, "Budget review") != null }): MyBookingActivity {
        // run.home gives a home page that is already logged in; the More tab is the last tab,
        // clicked through its tab view as a finger would.
        val home = run.home()
        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        tabs.getTabAt(tabs.tabCount - 1)!!.view.performClick()
        // The safe call keeps the check false while the row does not exist yet; it is clicked only
        // once it is shown.
        run.until("the More tab") { home.findViewById<View>(R.id.llMyBooking)?.isShown == true }
        home.findViewById<View>(R.id.llMyBooking).performClick()
        val bookings = run.next(home) as MyBookingActivity
        // By default the list counts as ready once a known booking title appears; callers
        // expecting an empty list pass their own check.
        run.until(what) { shown(bookings) }
        return bookings
    }

    /** The detail of the booking whose row shows the title. */
    private fun detail(bookings: Activity, title: String): AppCompatActivity {
        // Tapping the row's title text opens the detail activity, and nestedScrollView must be
        // shown before any of its views are read.
        tap(bookings, title)
        val detail = run.next(bookings) as AppCompatActivity
        run.until("the detail") { detail.findViewById<View>(R.id.nestedScrollView).isShown }
        return detail
    }

    /**
     * Searches for the text from the activity's decor view, so the whole window is covered.
     */
    private fun find(activity: Activity, text: String) = find(activity.window.decorView, text)

    private fun tap(activity: Activity, text: String) = run.tap(activity.window.decorView, text)

    private fun tap(view: View) = run.tap(view)

    /** Taps a list's row where it takes taps. */
    private fun tapRow(list: RecyclerView, position: Int) {
        // Takes the first view with a click listener, depth-first, because a row's root need not
        // be the clickable view; the !! fails when no view in the row takes clicks.
        fun target(v: View): View? = if (v.hasOnClickListeners()) v
        else if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { target(v.getChildAt(it)) } else null
        target(list.findViewHolderForAdapterPosition(position)!!.itemView)!!.performClick()
        run.idle()
    }

    /**
     * single throws unless exactly one fragment of the type sits in the activity's fragment
     * manager, so a dialog still open from an earlier step makes it fail.
     */
    private inline fun <reified T : DialogFragment> dialog(activity: AppCompatActivity): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** Taps the day of the shown month in the calendar, as a finger would. */
    private fun tapDay(calendar: CalendarView, day: Int) {
        // The calendar draws its months in framework views of class SimpleMonthView, matched here
        // by class name.
        fun months(v: View): List<View> = if (v.javaClass.simpleName == "SimpleMonthView") listOf(v)
        else if (v is ViewGroup) (0 until v.childCount).flatMap { months(v.getChildAt(it)) } else emptyList()
        // The month whose left edge, less its parent's scroll, is zero is the one in view; single
        // fails if none or several are.
        val month = months(calendar).single { it.left - (it.parent as View).scrollX == 0 }
        val bounds = Rect()
        // getBoundsForDay is not public API, so it is reached by reflection; it fills bounds with
        // the cell of the given day of the month.
        month.javaClass.getMethod("getBoundsForDay", Int::class.java, Rect::class.java).apply { isAccessible = true }.invoke(month, day, bounds)
        val now = SystemClock.uptimeMillis()
        // A down followed by an up at the cell's centre, both with the same timestamps, is what
        // the month view takes as a tap on that day.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            month.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bounds.exactCenterX(), bounds.exactCenterY(), 0))
        }
        run.idle()
    }

    /** The booking starts at noon of the day, here, and lasts an hour. */
    private fun placeBooking(transactionId: Int, day: LocalDate) {
        // Noon in the device's zone keeps the booking on the intended local day whatever the
        // zone's offset; Instant prints whole seconds ending in Z, so .000 is inserted to give a
        // time such as ...:00.000Z.
        val start = day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()
        booking(transactionId).addProperty("start", "$start".replace("Z", ".000Z"))
        booking(transactionId).addProperty("end", "${start.plus(1, ChronoUnit.HOURS)}".replace("Z", ".000Z"))
    }

    /**
     * single throws unless exactly one booking has the id; the object returned is the stored one,
     * so edits through it change what the server sends.
     */
    private fun booking(transactionId: Int) =
        run.server.db.getAsJsonArray("bookings").map { it.asJsonObject }.single { it["transaction_id"].asInt == transactionId }

    // ---- the jobs ----

    @Test
    fun myBookingsListEveryBookingWithItsTenseAndOpenItsDetailAndChat() {
        // A checkout field is added to this booking so that its name and value must appear in the
        // detail.
        booking(1002).add("checkout_fields", JsonParser.parseString("""[{"custom_field_id": 201, "cname": "Goals for the session", "type": "TextField", "final_value": "A budget I can keep"}]"""))
        val bookings = myBookings()
        val rows = bookings.findViewById<RecyclerView>(R.id.allBookingRV)
        // Four bookings belong to the user in this data; each row's tense label is expected two
        // texts after its title in the list's text order.
        assertEquals(4, rows.adapter!!.itemCount)
        val shown = texts(rows)
        for ((title, tense) in listOf("Meditation sessions" to "Past", "Budget review" to "Ongoing", "Advanced yoga" to "Upcoming", "Marketing advice" to "Upcoming")) {
            assertEquals(tense, shown[shown.indexOf(title) + 2])
        }

        val detail = detail(bookings, "Budget review")
        val screen = AppRun.texts(detail)
        assertTrue(screen.containsAll(listOf("Booking details", "Budget review", "Ongoing", "$65", "Booked", "Omar Haddad", "Start chat",
                "Goals for the session", "A budget I can keep")))
        // An ongoing booking must not offer a reschedule.
        assertFalse(detail.findViewById<View>(R.id.tvReschedule).isShown)
        val omar = run.server.db.getAsJsonArray("experts").map { it.asJsonObject }.single { it["id"].asString == "e-4" }
        // The description on screen must equal the expert's stored description in full.
        assertEquals(omar["description"].asString, detail.findViewById<ExpandableTextView>(R.id.authorDecTV).text.toString())

        tap(detail, "Start chat")
        val chat = shadowOf(detail).nextStartedActivity
        assertEquals(FuguChatActivity::class.java.name, chat.component!!.className)
        // The chat is opened with a conversation extra that must contain the quoted id 4_1002,
        // which carries this booking's transaction id.
        assertTrue(chat.getStringExtra("conversation")!!.contains("\"4_1002\""))
    }

    @Test
    fun withNoBookingTheListShowsTheCodesEmptyText() {
        val all = run.server.db.getAsJsonArray("bookings")
        // Removing every booking of p-1 leaves the list empty, so the wait is for noBookingfound
        // rather than for a title.
        all.filter { it.asJsonObject["person_id"].asString == "p-1" }.forEach { all.remove(it) }
        val bookings = myBookings("the empty text") { it.findViewById<View>(R.id.noBookingfound).isShown }
        assertEquals("No Bookings yet", bookings.findViewById<TextView>(R.id.errortitleTV).text.toString())
    }

    @Test
    fun filterByDatesShowsTheBookingsOfTheRangeOrTheEmptyText() {
        val today = LocalDate.now()
        // The range is yesterday and today, or today and tomorrow on the first of a month, so both
        // days stay in the calendar's current month; on the 15th, for example, bookings go on the
        // 14th and the 15th.
        val from = if (today.dayOfMonth > 1) today.minusDays(1) else today
        placeBooking(1001, from)
        placeBooking(1004, from.plusDays(1))
        // Two bookings are moved 40 days away, outside every range chosen here.
        placeBooking(1002, today.plusDays(40))
        placeBooking(1003, today.minusDays(40))
        val places = run.server.db.getAsJsonArray("session_enrolments") // her place in a group session: not in these ranges
        places.filter { it.asJsonObject["person_id"].asString == "p-1" }.forEach { places.remove(it) }
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()) // the device's calendar opens on today
        val bookings = myBookings()

        // The filter button is the view with the header_logout id.
        val filter = bookings.findViewById<View>(R.id.header_logout)
        assertTrue(filter.isShown)
        filter.performClick()
        run.idle()
        val popup = dialog<FilterPopupFragment>(bookings).requireView()
        // Applying with no end date is refused with a toast; then a start day, the end-date switch
        // and an end day are tapped in that order.
        popup.findViewById<View>(R.id.applyTV).performClick()
        assertEquals("Please select an end date.", ShadowToast.getTextOfLatestToast())
        tapDay(popup.findViewById(R.id.calendarView), from.dayOfMonth)
        popup.findViewById<View>(R.id.endDateTV).performClick()
        tapDay(popup.findViewById(R.id.calendarView), from.dayOfMonth + 1)
        popup.findViewById<View>(R.id.applyTV).performClick()
        run.idle()

        // The filtered result opens in a new activity and must list only the two bookings in
        // range, in that order.
        val result = run.next(bookings) as AppCompatActivity
        run.until("the bookings of the range") { find(result, "Marketing advice") != null }
        val list = result.findViewById<RecyclerView>(R.id.filterItem)
        assertEquals(listOf("Meditation sessions", "Marketing advice"), texts(list).filter { it in listOf("Meditation sessions", "Marketing advice", "Budget review", "Advanced yoga") })

        // another range, with no booking: the code's empty text
        val empty = if (from.dayOfMonth > 3) 1 else from.dayOfMonth + 2
        tap(result.findViewById<View>(R.id.startDateTV))
        // This time the popup belongs to FilterResultFragment's child fragment manager, not to the
        // activity's.
        val again = result.supportFragmentManager.fragments.filterIsInstance<FilterResultFragment>().single().childFragmentManager.fragments.filterIsInstance<FilterPopupFragment>().single().requireView()
        tapDay(again.findViewById(R.id.calendarView), empty)
        again.findViewById<View>(R.id.endDateTV).performClick()
        tapDay(again.findViewById(R.id.calendarView), empty + 1)
        again.findViewById<View>(R.id.applyTV).performClick()
        run.until("the empty text") { result.findViewById<View>(R.id.noBookingfound).isShown }
        assertEquals("No Bookings found.\nTry selecting other dates.", result.findViewById<TextView>(R.id.tvSelectAnotherDate).text.toString())
        assertFalse(list.isShown)
    }

    @Test
    fun rescheduleAnUpcomingBookingSendsTheRequest() {
        // The stored start is kept to check that a customer's request does not move the booking.
        val kept = booking(1004)["start"].asString
        val detail = detail(myBookings(), "Marketing advice")
        tap(detail, "Start chat") // before the start: only the time it opens
        run.until("the snackbar") { find(detail, "You can join when your booking starts.") != null }
        assertEquals(null, shadowOf(detail).nextStartedActivity)
        tap(detail, "Reschedule")
        val schedule = run.next(detail) as AppCompatActivity
        // The date rows are waited for, then an idle lets the list lay them out before the second
        // date is tapped.
        run.until("the dates") { (schedule.findViewById<RecyclerView>(R.id.dateRecyclerView).adapter?.itemCount ?: 0) > 1 }
        run.idle()
        tapRow(schedule.findViewById(R.id.dateRecyclerView), 1)
        run.until("the times") { (schedule.findViewById<RecyclerView>(R.id.timeSlotRecyclerView).adapter?.itemCount ?: 0) > 0 }
        run.idle()
        tapRow(schedule.findViewById(R.id.timeSlotRecyclerView), 0)
        assertEquals("Confirm", schedule.findViewById<TextView>(R.id.continueBT).text.toString())
        schedule.findViewById<View>(R.id.continueBT).performClick()
        run.idle()
        dialog<RescheduleDialog>(schedule).requireView().findViewById<View>(R.id.btnYes).performClick()
        // The request must be stored on the booking as a reschedule object marked customer, and
        // the schedule screen must finish itself.
        run.until("the request") { booking(1004).has("reschedule") && schedule.isFinishing }
        assertEquals("customer", booking(1004)["reschedule"].asJsonObject["by"].asString)
        assertEquals(kept, booking(1004)["start"].asString) // until the expert agrees

        // Robolectric does not pass the result back by itself, so it is delivered to the detail,
        // which must then show the pending request and hide the reschedule link.
        shadowOf(detail).receiveResult(schedule.intent, shadowOf(schedule).resultCode, Intent())
        run.until("the request in the detail") { find(detail, "Reschedule requested") != null }
        assertEquals("Requested", detail.findViewById<TextView>(R.id.tvPendingStatus).text.toString())
        assertFalse(detail.findViewById<View>(R.id.tvReschedule).isShown)
    }

    @Test
    fun theExpertsRescheduleRequestIsAcceptedOrDeclinedInTheDetail() {
        // Booking 1003 already holds a request in the server data; its requested start is where
        // acceptance must move the booking.
        val asked = booking(1003)["reschedule"].asJsonObject["start"].asString
        val kept = booking(1004)["start"].asString
        // A request by the expert for booking 1004, one day later and lasting 45 minutes, is added
        // before the list loads.
        val later = Instant.parse(kept).plus(1, ChronoUnit.DAYS)
        booking(1004).add("reschedule", Gson().toJsonTree(mapOf("id" to 8, "by" to "expert",
                "start" to "$later".replace("Z", ".000Z"), "end" to "${later.plus(45, ChronoUnit.MINUTES)}".replace("Z", ".000Z"))))
        val bookings = myBookings()

        // Accepting moves the booking to the requested start and removes the request; declining
        // keeps the old start and brings the reschedule link back.
        var detail = detail(bookings, "Advanced yoga")
        assertTrue(detail.findViewById<View>(R.id.llRequestButton).isShown)
        assertFalse(detail.findViewById<View>(R.id.tvReschedule).isShown)
        tap(detail, "Accept")
        run.until("the moved booking") { find(detail, "Reschedule accepted") != null }
        assertEquals(asked, booking(1003)["start"].asString)
        assertFalse(booking(1003).has("reschedule"))
        assertFalse(detail.findViewById<View>(R.id.llRequestButton).isShown)

        detail = detail(bookings, "Marketing advice")
        tap(detail, "Decline")
        run.until("the declined request") { find(detail, "Reschedule declined") != null }
        assertEquals(kept, booking(1004)["start"].asString)
        assertFalse(booking(1004).has("reschedule"))
        assertTrue(detail.findViewById<View>(R.id.tvReschedule).isShown)
    }

    @Test
    fun reviewTheListingRefusesAnEmptyRatingThenIsEditedAndDeleted() {
        val detail = detail(myBookings(), "Marketing advice")
        tap(detail, "Add review")
        var review = dialog<ListingReviewRatingDialog>(detail).requireView()
        val stars = review.findViewById<CustomRatingBar>(R.id.ratingBar)
        review.findViewById<TextView>(R.id.commentEt).text = "A clear plan for the spring."
        tap(stars.getChildAt(4)) // the fifth star again: no rating
        // With no rating, saving must be refused with a toast.
        review.findViewById<View>(R.id.btnCheckout).performClick()
        assertEquals("Please give a rating.", ShadowToast.getTextOfLatestToast())
        // Child index 3 is the fourth star, stored as star_count 4.
        tap(stars.getChildAt(3))
        review.findViewById<View>(R.id.btnCheckout).performClick()
        run.until("the review") { find(detail, "A clear plan for the spring.") != null }
        // The user's comment on listing 3 is kept as the stored object, so the check after the
        // edit reads the server's change in place.
        val mine = run.server.db.getAsJsonArray("comments").map { it.asJsonObject }.single { it["person_id"].asString == "p-1" && it["listing_id"].asInt == 3 }
        assertEquals(4, mine["star_count"].asInt)

        detail.findViewById<View>(R.id.editCommentIV).performClick()
        run.idle()
        review = dialog<ListingReviewRatingDialog>(detail).requireView()
        assertEquals("A clear plan for the spring.", review.findViewById<TextView>(R.id.commentEt).text.toString())
        review.findViewById<TextView>(R.id.commentEt).text = "A clear plan, well explained."
        review.findViewById<View>(R.id.btnCheckout).performClick()
        run.until("the edit") { find(detail, "A clear plan, well explained.") != null }
        assertEquals("A clear plan, well explained.", mine["content"].asString)

        detail.findViewById<View>(R.id.ivDeleteReview).performClick()
        run.idle()
        // Deleting asks for confirmation in an AlertDialog, and its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.until("the deletion") { find(detail, "A clear plan, well explained.") == null }
        // JsonArray.contains compares by content, so no comment equal to it may remain.
        assertFalse(run.server.db.getAsJsonArray("comments").contains(mine))
    }
}
