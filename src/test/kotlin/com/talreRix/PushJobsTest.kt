/*
 * Drives the app under Robolectric to check push notifications and deep links. Each test gets its
 * own AppRun, may edit that run's server JSON db, and then does one of two things. It feeds FCM
 * data messages straight into MyFirebaseInstanceIdService, or it launches the app with a Firebase
 * dynamic-link intent. It then checks the shadow NotificationManager, the saved Dependencies
 * values and the activities that get started. Screens are recognised by walking the visible view
 * tree for an exact text, and waits go through run.until or by advancing the main looper's clock.
 */
package com.talreRix

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import com.google.firebase.messaging.RemoteMessage
import com.talreRix.Utility.DeeplinkingUtils
import com.talreRix.activity.MyBookingActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.fcm.MyFirebaseInstanceIdService
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.WelcomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Push notifications and deep links. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    private lateinit var run: AppRun
    /**
     * A getter, read on each access, so it returns the application Robolectric set up for the
     * current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    // ---- push notifications ----

    @Test
    fun pushesInTheForegroundOpenTheBookingTheSessionAndTheCourse() {
        // Reaching the home screen first means the pushes arrive while a screen is showing, which
        // is the foreground case named by the test.
        run.home()
        val unread = unread()
        push("3", """{"transaction_id": 1003}""")
        push("18", """{"session_id": 2}""")
        push("8", """{"course_id": 4}""")
        push("3", """{"transaction_id": 1004}""") // takes the place of the first in the tray
        // Each of the four pushes raises the unread count by one. The tray holds three because
        // notifications are keyed by their type (3, 18, 8), which is the id notification(type)
        // looks up.
        assertEquals(unread + 4, unread())
        assertEquals(3, notifications().size)
        // Type 3 now carries transaction 1004, the later push. Each notification's saved intent
        // must open a screen that shows the paired title.
        for ((type, title) in listOf(3 to "Marketing advice", 18 to "Core workout", 8 to "Personal Finance 101")) {
            val screen = run.open(notification(type))
            run.until(title) { view(screen, title) != null }
        }
    }

    @Test
    fun aPushInTheBackgroundOpensTheHomeThatOpensItsScreen() {
        val home = run.home()
        // Pausing the home puts it in the background state before the push arrives.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home)
        push("3", """{"transaction_id": 1004}""")
        val intent = notification(3)
        // In the background the notification targets HomePageActivity itself, not the booking
        // screen.
        assertEquals(HomePageActivity::class.java.name, intent.component!!.className)
        val again = run.open(intent)
        // The home opened from that intent must in turn start the booking detail, which is taken
        // as the next started activity.
        val detail = run.next(again)
        run.until("the booking") { view(detail, "Marketing advice") != null }
    }

    @Test
    fun aBookingPushReloadsMyBookingsOnlyInTheForeground() {
        val bookings = myBookings()
        // Copies the fourth bookings row into a fifth with a new id, transaction and listing. A
        // reload then shows five items where the list first showed four.
        val row = run.server.db.getAsJsonArray("bookings")[3].deepCopy().asJsonObject
        row.addProperty("id", 5); row.addProperty("transaction_id", 1005); row.addProperty("listing_id", 1)
        run.server.db.getAsJsonArray("bookings").add(row)
        val list = bookings.findViewById<RecyclerView>(R.id.allBookingRV)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(bookings)
        push("11", "{}")
        // After idling, the paused screen still lists four, so the type 11 push did not reload it.
        run.idle()
        assertEquals(4, list.adapter!!.itemCount)
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bookings)
        push("11", "{}")
        // Once resumed, the same push must reload the list to five.
        run.until("the new booking") { list.adapter!!.itemCount == 5 }
        // Neither type 11 push posted a notification.
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aPushOfAnotherTypeInTheForegroundOpensTheHome() {
        run.home()
        val unread = unread()
        push("5", "{}")
        assertEquals(unread + 1, unread())
        assertEquals(HomePageActivity::class.java.name, notification(5).component!!.className)
    }

    @Test
    fun aBookingPushReloadsMyBookingsAfterComingBackFromAnotherScreen() {
        val bookings = myBookings()
        val list = bookings.findViewById<RecyclerView>(R.id.allBookingRV)
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Runs the full pause, stop, restart, start and resume cycle before the db gains the new
        // row. Only a reload caused by the push can then show five items.
        instrumentation.callActivityOnPause(bookings)
        instrumentation.callActivityOnStop(bookings)
        instrumentation.callActivityOnRestart(bookings)
        instrumentation.callActivityOnStart(bookings)
        instrumentation.callActivityOnResume(bookings)
        val row = run.server.db.getAsJsonArray("bookings")[3].deepCopy().asJsonObject
        row.addProperty("id", 5); row.addProperty("transaction_id", 1005); row.addProperty("listing_id", 1)
        run.server.db.getAsJsonArray("bookings").add(row)
        push("11", "{}")
        run.until("the new booking") { list.adapter!!.itemCount == 5 }
    }

    @Test
    fun aChatPushGoesToTheChatAndNoPushIsShownWhenLoggedOut() {
        run.home()
        val unread = unread()
        // A chat message carries hippo_channel instead of notification_type and must leave the
        // unread count unchanged.
        service().onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("hippo_channel" to "c-7", "title" to "Maya", "message" to "See you at 8")).build())
        assertEquals(unread, unread())
        // The single notification in the tray is the chat's, and its saved intent must open a
        // screen containing the message text.
        val chat = run.open(shadowOf(notifications().single().contentIntent).savedIntent)
        assertTrue(AppRun.texts(chat).any { it.contains("See you at 8") })
        Dependencies.saveSessionToken(app, "")
        // Clearing the tray removes the chat notification, so the isEmpty check below sees only
        // what the booking push posts.
        notificationManager().cancelAll()
        push("3", """{"transaction_id": 1003}""")
        assertTrue(notifications().isEmpty())
    }

    @Test
    fun aNewTokenIsSavedOnceForTheLauncherThatAskedForIt() {
        run.launch()
        // Each call to service() builds a new service. The first token is still the one stored in
        // Dependencies after a second token arrives.
        service().onNewToken("token-1")
        service().onNewToken("token-2")
        assertEquals("token-1", Dependencies.getFcmToken(app))
    }

    // ---- deep links ----

    @Test
    fun linksOpenTheirScreens() {
        val links = listOf(
            "listings/2" to "Meditation sessions", "events/2" to "Core workout", "sam?for_profile=1&user_id=sam" to "Sam Lee",
            "feeds/3/view_post" to "Who is your customer? Write it in one sentence.", "maya/plans" to "Starter pack",
            "courses/1" to "Yoga for Beginners")
        for ((path, title) in links) {
            // Each link is launched with no one signed in, through linked, and must end on a
            // screen showing its title.
            val screen = linked("https://rental.example/$path")
            run.until(title) { view(screen, title) != null }
        }
    }

    @Test
    fun aLinkToNothingKnownStaysOnTheWelcome() {
        val start = run.launch(link("https://rental.example/about"))
        run.until("the welcome") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment }
        // Idles 2100 ms of main-looper time, close to the two 1100 ms steps after which linked
        // expects a known link's screen. A null nextStartedActivity means nothing was started.
        later(2100)
        assertEquals(null, shadowOf(start).nextStartedActivity)
    }

    @Test
    fun callFromLinksBringASignedInUserBackToHisPlanOrHisBooking() {
        // Turns on community_deeplinks_config in the server's app_config before sign-in, so the
        // config the app fetches has it enabled.
        deepLinksOn()
        run.signIn()
        Dependencies.saveCheckoutListingId(app, 1)
        // callFrom=profile must end on the plan screen ("Monthly"), and callFrom=appointment on
        // the booking screen for checkout listing 1 ("Book now at $40.00").
        for ((from, title) in listOf("profile" to "Monthly", "appointment" to "Book now at \$40.00")) {
            val start = run.launch(link("https://rental.example/subscription?callFrom=$from"))
            // peekNextStartedActivity waits for a start without removing it. run.next then opens
            // that intent, and the home's own start is awaited the same way.
            run.until("home") { shadowOf(start).peekNextStartedActivity() != null }
            val home = run.next(start)
            run.until("the screen") { shadowOf(home).peekNextStartedActivity() != null }
            val screen = run.next(home)
            run.until(title) { view(screen, title) != null }
        }
    }

    @Test
    fun sharingAPostOrAnExpertBuildsALinkThatOpensThem() {
        deepLinksOn()
        for ((path, share, title) in listOf(Triple("feeds/3/view_post", R.id.shareRL, "Who is your customer? Write it in one sentence."),
                Triple("sam?for_profile=1&user_id=sam", R.id.shareIV, "Sam Lee"))) {
            val screen = linked("https://rental.example/$path")
            run.until("the share button") { screen.findViewById<View>(share)?.isShown == true && view(screen, title) != null }
            screen.findViewById<View>(share).performClick()
            run.idle()
            // The share click must have left the built link in DeeplinkingUtils.link, and it must
            // equal the URL that opened the screen.
            assertEquals("https://rental.example/$path", DeeplinkingUtils.link)
            // Opening the built link again must reach the same screen, so the share link
            // round-trips.
            val again = linked(DeeplinkingUtils.link)
            run.until(title) { view(again, title) != null }
        }
    }

    // ---- the way there ----

    private fun myBookings(): MyBookingActivity {
        val home = run.home()
        val tabs = home.findViewById<com.google.android.material.tabs.TabLayout>(R.id.homeTabs)
        // Taps the last tab, the More tab, then waits for its llMyBooking entry to show before
        // clicking it.
        tabs.getTabAt(tabs.tabCount - 1)!!.view.performClick()
        run.until("the More tab") { home.findViewById<View>(R.id.llMyBooking)?.isShown == true }
        home.findViewById<View>(R.id.llMyBooking).performClick()
        // The cast fails the test if the click opened anything other than MyBookingActivity.
        val bookings = run.next(home) as MyBookingActivity
        run.until("the bookings") { view(bookings, "Budget review") != null }
        return bookings
    }

    private fun deepLinksOn() =
        run.server.db.getAsJsonObject("app_config").getAsJsonObject("community_deeplinks_config").addProperty("is_enabled", true)

    /** The launcher's intent for a tapped link, as Firebase hands it over. */
    private fun link(url: String) = Intent(Intent.ACTION_VIEW).also {
        // Puts the same URL in both link fields of DynamicLinkData and serializes it under the
        // extra key Firebase Dynamic Links reads.
        SafeParcelableSerializer.serializeToIntentExtra(DynamicLinkData(url, url, 0, 0L, null, null), it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA")
    }

    /** Launches from the link, logged out: the welcome reads it a second later, and opens its screen a second after. */
    private fun linked(url: String): Activity {
        val start = run.launch(link(url))
        run.until("the welcome") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment }
        later(1100)
        later(1100)
        run.until("the link's screen") { shadowOf(start).peekNextStartedActivity() != null }
        return run.next(start)
    }

    /**
     * Reads the count from the saved customer info. The !! fails if no customer info has been
     * saved yet, which is why callers reach the home first.
     */
    private fun unread() = Dependencies.getCustomerInfo(app)!!.data!!.notificationCount

    /**
     * Advances the main looper's clock by ms and runs every task that comes due in that time.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun service() = Robolectric.buildService(MyFirebaseInstanceIdService::class.java).create().get()

    /**
     * Every push has the same title and the text "Type N". Only notification_type and the meta
     * JSON change what the service does.
     */
    private fun push(type: String, meta: String) = service().onMessageReceived(RemoteMessage.Builder("app@fcm")
        .setData(mapOf("notification_type" to type, "meta" to meta, "title" to "Talrerix", "text_message" to "Type $type")).build())

    private fun notificationManager() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    private fun notifications() = shadowOf(notificationManager()).allNotifications

    /**
     * Looks up the tray entry by id and returns the Intent saved in its PendingIntent, which is
     * what a tap would start.
     */
    private fun notification(id: Int): Intent = shadowOf(shadowOf(notificationManager()).getNotification(id).contentIntent).savedIntent

    private fun view(activity: Activity, text: String): View? {
        fun walk(v: View): View? {
            // Any view that is not VISIBLE hides its whole subtree, so text on a gone or invisible
            // screen part never matches.
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text.toString() == text) return v
            // Depth-first search in child order; the first TextView whose whole text equals the
            // given text wins.
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        return walk(activity.window.decorView)
    }
}
