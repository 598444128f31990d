/*
 * Drives the app end to end under Robolectric. Each test gets a fresh AppRun, moves through
 * screens by tapping visible text, clicking view ids and pressing buttons in showing dialogs. It
 * then checks both what the screens show and the JSON tables in run.server.db. Rows the app will
 * read are edited before the screen that reads them is opened, so setup calls such as plans, own,
 * customer edits or startedDaysAgo come ahead of the navigation. A purchase meant to succeed sets
 * HippoConfig.testPaymentResult to true first; purchases made without it end unpaid here.
 */
package com.talreRix

import com.talreRix.AppRun.Companion.find
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.sydedex.HippoConfig
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.fragments.BookingConfirmFragment
import com.talreRix.fragments.BookingFailedFragment
import com.talreRix.fragments.PaymentOptionFragment
import com.talreRix.fragments.checkout.CheckoutFragment
import com.talreRix.fragments.packages.PackageDoneFragment
import com.talreRix.fragments.session.ScheduleConsultationFragment
import com.talreRix.fragments.subscription.SubscriptionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Group and live sessions, packages and subscription plans, run from the launcher. */
@RunWith(RobolectricTestRunner::class)
class SessionsJobsTest {
    /**
     * Replaced in setUp and stopped in tearDown, so each test works on its own AppRun and its own
     * server db.
     */
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    // ---- the jobs ----

    @Test
    fun enrolsInAFreeGroupSessionAndFindsItInMySessions() {
        val home = run.home()
        // Index 3 is the tab listing the Fitness sessions, as the checks below show.
        tab(home, 3)
        run.until("the Fitness sessions") { shows(home, "Core workout") }
        assertTrue(shows(home, "Morning stretch (live)") && shows(home, "Showing Session in Fitness"))
        tap(home, "Core workout")
        val detail = run.next(home)
        run.until("the session") { shows(detail, "Strength for the middle of the body.") }
        click(detail, R.id.purchaseTV)
        run.until("the confirmation") { top(detail) is BookingConfirmFragment }
        assertTrue(shows(detail, "Session booked") && shows(detail, "Core workout"))
        // Core workout is session 2, and it needed no payment step, yet its enrolment row for p-1
        // is marked paid.
        assertTrue(paid("session_enrolments", "session_id", 2))

        // Index 4 is the More tab, which holds both My sessions and the subscription card.
        tab(home, 4)
        click(home, R.id.mySession)
        val mine = run.next(home)
        run.until("my sessions") { shows(mine, "Core workout") }
        assertTrue(shows(mine, "Morning stretch (live)") && shows(mine, "Ongoing") && shows(mine, "Upcoming"))
    }

    @Test
    fun joinsAnOngoingSessionThroughTheChatSdksGroupCall() {
        // Morning stretch is session 1, the one the rules test marks with expert_entered.
        val detail = mySession("Morning stretch (live)")
        assertTrue(shows(detail, "Ongoing"))
        click(detail, R.id.sessionJoinTV)
        // Joining hands the session's id to the chat SDK's config as the group session transaction
        // id.
        assertEquals("1", HippoConfig.getInstance().groupSessionTransactionId)
    }

    @Test
    fun aPaidSessionGoesThroughThePaywallAndCheckoutAndStaysUnpaidWhenThePaymentFails() {
        // Mobility clinic is session 3 at $15. testPaymentResult is left unset, so the card
        // payment below fails.
        val detail = paidSessionPaywall()
        dialogClick(detail, PaywallDialogs::class.java, R.id.payBT)
        run.until("the check-out") { top(detail) is CheckoutFragment }
        run.until("its price") { shows(detail, "Pay $15.00") }
        click(detail, R.id.payTV)
        dialogClick(detail, PaymentOptionFragment::class.java, R.id.continueBT)
        // Continuing before any method is chosen leaves the options dialog up with this message;
        // payWithCard then picks row 0.
        assertTrue(shows(detail, "Please select a payment method."))
        payWithCard(detail)
        run.until("the failure") { top(detail) is BookingFailedFragment }
        assertTrue(shows(detail, "Session booking failed"))
        assertFalse(paid("session_enrolments", "session_id", 3))
    }

    @Test
    fun theScreenTurningOnThePaywallKeepsTheSession() {
        // recreate returns the new activity, so the check runs against the rebuilt screen with the
        // paywall that was open.
        val detail = run.recreate(paidSessionPaywall())
        run.until("the session") { shows(detail, "Hips, shoulders and spine.") }
    }

    @Test
    fun aPackageBoughtFromThePaywallCoversThePaidSession() {
        val detail = paidSessionPaywall()
        dialogClick(detail, PaywallDialogs::class.java, R.id.subscriberBT)
        run.until("the packages") { shadowOf(detail).peekNextStartedActivity() != null }
        val packages = run.next(detail)
        run.until("the packages") { shows(packages, "Starter pack") }
        // Set before buying, so package 2's purchase is recorded as paid.
        HippoConfig.testPaymentResult = true
        buyPackage(packages, 2)
        run.until("the package bought") { top(packages) is PackageDoneFragment }

        click(detail, R.id.purchaseTV)
        run.until("the check-out") { top(detail) is CheckoutFragment }
        run.until("the package offered") { shows(detail, "Live classes") }
        // Ticking the bought package as payment brings the total to $0.00, so paying needs no
        // card.
        row(detail, R.id.checkoutPackagesRV, 0).findViewById<View>(R.id.checkbox).performClick()
        run.idle()
        assertTrue(shows(detail, "Total") && shows(detail, "$0.00"))
        click(detail, R.id.payTV)
        run.until("the confirmation") { top(detail) is BookingConfirmFragment }
        assertTrue(paid("session_enrolments", "session_id", 3))
        // Taking this session lowers the purchase's sessions_left, which then reads 3.
        assertEquals(3, purchase(2)!!.get("sessions_left").asInt)
    }

    @Test
    fun enrolsInASessionOfAListing() {
        val listing = listing()
        click(listing, R.id.pdSessionBT)
        dialogClick(listing, PaywallDialogs::class.java, R.id.payBT)
        val sessions = run.next(listing)
        run.until("the listing's sessions") { shows(sessions, "Mobility clinic") }
        assertTrue(shows(sessions, "Morning stretch (live)") && shows(sessions, "$15.0"))
        // Row 1 of the listing's slots is Core workout, which is free, so enrolling goes straight
        // to the confirmation.
        row(sessions, R.id.timeSlotRecyclerView, 1).findViewById<View>(R.id.enrollTV).performClick()
        run.until("the confirmation") { top(sessions) is BookingConfirmFragment }
        assertTrue(shows(sessions, "Session booked") && shows(sessions, "Core workout"))
        assertTrue(paid("session_enrolments", "session_id", 2))
    }

    @Test
    fun buysAPackageFromTheExpertsPackagesAndFindsItInMyPackages() {
        val listing = listing()
        click(listing, R.id.pdBookBT)
        dialogClick(listing, PaywallDialogs::class.java, R.id.subscriberBT)
        val packages = run.next(listing)
        run.until("the packages") { shows(packages, "Starter pack") }
        assertTrue(shows(packages, "Single Consultation ") && shows(packages, "$49.0"))
        buyPackage(packages, 1)
        // Without testPaymentResult the first attempt ends in a toast, and the purchase row stays
        // with paid false.
        run.until("the payment's answer") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast())
        assertFalse(purchase(1)!!.get("paid").asBoolean)

        HippoConfig.testPaymentResult = true
        buyPackage(packages, 1)
        run.until("the package bought") { top(packages) is PackageDoneFragment }
        assertTrue(shows(packages, "You can now access the package courses of Maya Rao."))
        // My packages reads the purchase's paid flag, so the test marks it paid on the server
        // before opening that screen.
        run.server.markPaid(purchase(1)!!.get("transaction_id").asString) // the gateway tells the server
        click(packages, R.id.gotoPackageBT)
        val mine = run.next(packages)
        run.until("my packages") { shows(mine, "Starter pack") }
        assertTrue(shows(mine, "Calm month") && shows(mine, "3/3 Appointment left"))
        tap(mine, "Book now")
        run.until("the listing") { shadowOf(mine).peekNextStartedActivity() != null }
        val schedule = run.next(mine)
        // Book now from an owned package opens the schedule in its packages mode.
        assertTrue((top(schedule) as ScheduleConsultationFragment).isPackages)
    }

    @Test
    fun booksAnAppointmentWithAPackageItOwns() {
        // Runs before the listing opens so the packages screen finds the purchase and shows it as
        // the current plan.
        own(1)
        val listing = listing()
        click(listing, R.id.pdSessionBT) // Starter pack has no sessions: the paywall offers the packages
        dialogClick(listing, PaywallDialogs::class.java, R.id.subscriberBT)
        val packages = run.next(listing)
        run.until("the packages") { shows(packages, "Your current plan") }
        row(packages, R.id.allpackageRV, 1).findViewById<View>(R.id.buyNowTV).performClick()
        run.idle()
        val schedule = run.next(packages)
        // A missing list or adapter counts as zero items, so the wait goes on until slots arrive.
        run.until("the slots") { schedule.findViewById<RecyclerView>(R.id.timeSlotRecyclerView)?.adapter?.itemCount ?: 0 > 0 }
        row(schedule, R.id.timeSlotRecyclerView, 0).findViewById<View>(R.id.hoursRL).performClick()
        click(schedule, R.id.continueBT)
        run.until("the check-out") { top(schedule) is CheckoutFragment }
        run.until("the package taken") { shows(schedule, "Starter pack") }
        click(schedule, R.id.payTV)
        run.until("the confirmation") { top(schedule) is BookingConfirmFragment }
        // own copied the package's counts into the purchase; booking takes one appointment from
        // it, leaving 2.
        assertEquals(2, purchase(1)!!.get("appointments_left").asInt)
        // The newest booking records which package paid for it.
        assertEquals("1", run.server.db.getAsJsonArray("bookings").last().asJsonObject.get("package_id").asString)
    }

    @Test
    fun showsMyPlanAndOpensThePlansPage() {
        // Plans are on, but skipping is allowed, so the app is not stopped at the plans screen.
        plans(skip = true)
        val home = run.home()
        tab(home, 4)
        click(home, R.id.subscriptionRL)
        val mine = run.next(home)
        run.until("my plan") { shows(mine, "Monthly") }
        assertTrue(shows(mine, "$9.99") && shows(mine, "30 days") && shows(mine, "Valid till"))
        click(mine, R.id.upgradeBT)
        run.until("the plans page") { shadowOf(mine).peekNextStartedActivity() != null }
        val page = shadowOf(mine).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // The page link carries the person id p-1, callFrom=profile, and an empty id.
        assertEquals("https://rental.example/en/subscriptions?person_id=p-1&callFrom=profile&id=", page.dataString)
    }

    // ---- the rules they rest on ----

    @Test
    fun theJoinButtonWaitsForTheExpertAndForTheStartTime() {
        // With the expert not yet in, the ongoing session shows Delayed and its join button is
        // disabled.
        session(1).addProperty("expert_entered", false)
        var detail = mySession("Morning stretch (live)")
        assertTrue(shows(detail, "Delayed"))
        assertFalse(detail.findViewById<View>(R.id.sessionJoinTV).isEnabled)

        // A paid enrolment for Core workout makes it appear in My sessions. It has not started, so
        // joining only shows a message and hands no id to the SDK.
        run.server.db.getAsJsonArray("session_enrolments").add(JsonObject().apply {
            addProperty("session_id", 2); addProperty("person_id", "p-1"); addProperty("paid", true)
        })
        detail = mySession("Core workout")
        assertTrue(shows(detail, "Upcoming"))
        click(detail, R.id.sessionJoinTV)
        assertTrue(shows(detail, "You can join when your session starts."))
        assertNotEquals("2", HippoConfig.getInstance().groupSessionTransactionId)
    }

    @Test
    fun aPaidSessionOfAListingNeedsAPlanUnlessSkippingIsAllowed() {
        // Skipping is off and the customer has no plan, so enrolling in the paid slot (row 2)
        // opens the plans instead of the check-out.
        run.server.db.getAsJsonObject("app_config").addProperty("skip_subscription_customer_app", false)
        customer().addProperty("subscription_plan_bought", false)
        var sessions = listingSessions()
        row(sessions, R.id.timeSlotRecyclerView, 2).findViewById<View>(R.id.enrollTV).performClick()
        run.idle()
        assertTrue(top(sessions) is SubscriptionFragment)

        customer().addProperty("subscription_plan_bought", true)
        // The sessions screen is opened again so the app reads the customer's changed flag.
        sessions = listingSessions()
        row(sessions, R.id.timeSlotRecyclerView, 2).findViewById<View>(R.id.enrollTV).performClick()
        run.idle()
        assertTrue(top(sessions) is CheckoutFragment)
    }

    @Test
    fun myPlansCardFollowsItsDaysLeftAndExpiryAndWithoutOneOffersThePlans() {
        plans(skip = true)
        // With a 30-day plan, a start 27 days ago (less a minute) leaves 3 days; 40 days ago is
        // past expiry.
        startedDaysAgo(27)
        assertTrue(shows(mySubscription(), "3 days left"))
        startedDaysAgo(40)
        assertTrue(shows(mySubscription(), "Expired"))
        // With no subscription row the card never shows Monthly, so it is opened without waiting
        // and falls through to the plans screen.
        run.server.db.getAsJsonArray("subscriptions").remove(0)
        val none = mySubscription(wait = false)
        run.until("the plans") { top(none) is SubscriptionFragment }
        run.until("the plans' text") { shows(none, "Choose a rental subscription plan.") }
    }

    @Test
    fun withoutAValidPlanTheAppStopsAtThePlansScreen() {
        // Skipping is not allowed and the plan has expired, so start-up stops on the plans screen
        // inside frame_login_signup.
        plans(skip = false)
        customer().addProperty("subscription_expired", true)
        var start = launchSaved()
        run.until("the plans screen") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is SubscriptionFragment }
        assertTrue(shows(start, "Your subscription has expired."))
        click(start, R.id.continueBT)
        run.until("the plans page") { shadowOf(start).peekNextStartedActivity() != null }
        // From the start screen the link carries callFrom=Splash and id=0.
        assertTrue(shadowOf(start).nextStartedActivity.dataString!!.endsWith("callFrom=Splash&id=0"))

        // The page's payment answers unpaid: the next start stops there again.
        start = launchSaved()
        run.until("the plans screen") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is SubscriptionFragment }
        // The second start stays on the plans screen and opens no page by itself.
        assertNull(shadowOf(start).peekNextStartedActivity())
    }

    // ---- screens ----

    /** Ana's saved session (as log-in saves it), launched from the launcher. */
    private fun launchSaved(): AppCompatActivity {
        // The saved sign-in must be in place before launch, or the start screen has no customer to
        // check.
        run.signIn()
        return run.launch()
    }

    private fun tab(home: Activity, index: Int) {
        // The !! fails the test if the tab index does not exist. idle lets the tab's content
        // switch happen before the next step.
        home.findViewById<TabLayout>(R.id.homeTabs).getTabAt(index)!!.select()
        run.idle()
    }

    /** The listing "Yoga coaching" of Maya Rao, opened from home. */
    private fun listing(): Activity {
        val home = run.home()
        run.until("the listings") { shows(home, "Yoga coaching") }
        tap(home, "Yoga coaching")
        val listing = run.next(home)
        run.until("the listing") { shows(listing, "Maya Rao") }
        return listing
    }

    private fun listingSessions(): Activity {
        val listing = listing()
        click(listing, R.id.pdSessionBT)
        dialogClick(listing, PaywallDialogs::class.java, R.id.payBT)
        val sessions = run.next(listing)
        run.until("the listing's sessions") { shows(sessions, "Mobility clinic") }
        return sessions
    }

    /** "Mobility clinic" ($15, Maya Rao) from the sessions tab, after tapping Attend. */
    private fun paidSessionPaywall(): Activity {
        val home = run.home()
        tab(home, 3)
        run.until("the sessions") { shows(home, "Core workout") }
        // The result is unused: the call only scrolls row 2 into view so tap can find Mobility
        // clinic's text.
        row(home, R.id.rvSession, 2)
        tap(home, "Mobility clinic")
        val detail = run.next(home)
        run.until("the session") { shows(detail, "Hips, shoulders and spine.") }
        click(detail, R.id.purchaseTV)
        run.until("the paywall") { dialog(detail, PaywallDialogs::class.java) != null }
        return detail
    }

    /** The session of My sessions (More tab) with that name, opened. */
    private fun mySession(name: String): Activity {
        val home = run.home()
        tab(home, 4)
        click(home, R.id.mySession)
        val mine = run.next(home)
        run.until("my sessions") { shows(mine, name) }
        tap(mine, name)
        val detail = run.next(mine)
        // The name alone can show before the detail view is visible, so the wait also needs
        // svSession visible.
        run.until("the session") { shows(detail, name) && detail.findViewById<View>(R.id.svSession).visibility == View.VISIBLE }
        return detail
    }

    private fun mySubscription(wait: Boolean = true): Activity {
        val home = run.home()
        tab(home, 4)
        click(home, R.id.subscriptionRL)
        val mine = run.next(home)
        // wait is false for cases where there is no plan, since Monthly would never appear.
        if (wait) run.until("my plan") { shows(mine, "Monthly") }
        return mine
    }

    private fun buyPackage(packages: Activity, position: Int) {
        row(packages, R.id.allpackageRV, position).findViewById<View>(R.id.buyNowTV).performClick()
        run.idle()
        payWithCard(packages)
    }

    private fun payWithCard(activity: Activity) {
        // Fails at once if the payment options dialog is not showing. Row 0 picks the first listed
        // method.
        val options = dialog(activity, PaymentOptionFragment::class.java)!!
        row(options.requireView(), R.id.paymentRV, 0).findViewById<View>(R.id.nameTV).performClick()
        options.requireView().findViewById<View>(R.id.continueBT).performClick()
        run.idle()
        // idleFor moves the main looper's clock 400 ms, past the 300 ms delay, so the result
        // screen or toast has come.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) // the screens after a payment come 300 ms later
    }

    // ---- server state ----

    private fun customer() = run.server.db.getAsJsonArray("customers")[0].asJsonObject

    /**
     * first throws if no session has that id, which fails the test.
     */
    private fun session(id: Int) = run.server.db.getAsJsonArray("sessions").map { it.asJsonObject }.first { it.get("id").asInt == id }

    /** Subscription plans on, skipping them allowed or not. */
    private fun plans(skip: Boolean) {
        run.server.db.getAsJsonObject("app_config").addProperty("skip_subscription_customer_app", skip)
        customer().addProperty("has_subscription_plans", true)
    }

    /**
     * days*24*3600 stays an Int, and the 1000L turns the product into a Long. For 27 that is
     * 2,332,800,000 ms back, plus one minute forward, so the start sits just inside the 27th day.
     */
    private fun startedDaysAgo(days: Int) = run.server.db.getAsJsonArray("subscriptions")[0].asJsonObject
        .addProperty("started_at", System.currentTimeMillis() - days * 24 * 3600 * 1000L + 60000)

    /**
     * True if any row for p-1 has this key value and is paid; an unpaid row does not count.
     */
    private fun paid(table: String, key: String, id: Int) = run.server.db.getAsJsonArray(table).map { it.asJsonObject }
        .any { it.get(key).asInt == id && it.get("person_id").asString == "p-1" && it.get("paid").asBoolean }

    /**
     * Takes the newest matching purchase, since a failed buy and a retry both add rows. It is null
     * when there is none, and callers unwrap it with !!.
     */
    private fun purchase(packageId: Int): JsonObject? = run.server.db.getAsJsonArray("package_purchases").map { it.asJsonObject }
        .lastOrNull { it.get("package_id").asInt == packageId && it.get("person_id").asString == "p-1" }

    /** Ana owns the package, bought today. */
    private fun own(packageId: Int) {
        // first throws if the package id is not in the packages table.
        val pack = run.server.db.getAsJsonArray("packages").map { it.asJsonObject }.first { it.get("id").asInt == packageId }
        run.server.db.getAsJsonArray("package_purchases").add(JsonObject().apply {
            addProperty("package_id", packageId); addProperty("person_id", "p-1"); addProperty("paid", true)
            addProperty("transaction_id", "t-owned"); addProperty("bought_at", System.currentTimeMillis())
            // Each *_left starts at the package's *_count, as for a fresh purchase.
            for (kind in listOf("appointments", "sessions", "courses")) addProperty("${kind}_left", pack.get("${kind}_count").asInt)
        })
    }

    // ---- views ----

    private fun top(a: Activity): Fragment? = (a as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.frame_next)

    /**
     * Searches the whole window, so text in showing dialogs and in fragments counts as well.
     */
    private fun shows(a: Activity, text: String) = find(a.window.decorView, text) != null

    /** Taps the view showing the text (or the clickable view holding it). */
    private fun tap(a: Activity, text: String) = run.tap(a.window.decorView, text)

    /**
     * idle after the click lets posted work run before the next check.
     */
    private fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        run.idle()
    }

    /** The list's row at the position, scrolled into view. */
    private fun row(a: Activity, listId: Int, position: Int) = row(a.findViewById<View>(listId), listId, position)

    /**
     * Scrolling alone does not bind the holder here. After idle, measure and a fixed 1080 by 4000
     * layout lay the row out, and the !! fails the test if it still is not bound.
     */
    private fun row(root: View, listId: Int, position: Int): View {
        val list = root.findViewById<RecyclerView>(listId)
        list.scrollToPosition(position)
        run.idle()
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Searches child fragment managers as well, since dialogs can be opened from inside fragments.
     * Only a dialog whose window is showing counts.
     */
    private fun <T : DialogFragment> dialog(a: Activity, type: Class<T>): T? {
        fun search(fm: FragmentManager): T? {
            for (f in fm.fragments) {
                if (type.isInstance(f) && (f as DialogFragment).dialog?.isShowing == true) return type.cast(f)
                search(f.childFragmentManager)?.let { return it }
            }
            return null
        }
        return search((a as AppCompatActivity).supportFragmentManager)
    }

    /**
     * Waits for the dialog to show before clicking, then idles so the click's effects run.
     */
    private fun dialogClick(a: Activity, type: Class<out DialogFragment>, id: Int) {
        run.until("the ${type.simpleName}") { dialog(a, type) != null }
        dialog(a, type)!!.requireView().findViewById<View>(id).performClick()
        run.idle()
    }
}
