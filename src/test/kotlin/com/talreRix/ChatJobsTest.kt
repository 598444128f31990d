/*
 * Drives the chat screens under Robolectric as a user would. Each test logs in through the
 * launcher with logIn, then reaches the support chat, a listing's chat, announcements, shared
 * media or a call through the helpers. Every helper action is followed by run.idle() or a
 * run.until wait, so the app's posted and asynchronous work has finished before anything is
 * asserted. setUp gives each test a fresh AppRun with its fake server, clears the chat data and
 * empties the static announcement list. Call tests create and bind the VideoCallService
 * themselves, so the test holds the same instance as the call screen and can read the last signal
 * it sent.
 */
package com.talreRix

import com.talreRix.AppRun.Companion.find
import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briteren.AudioFocusChangeListener
import com.briteren.FuguCallActivity
import com.briteren.VideoCallService
import com.briteren.WebRTCCallConstants
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.RemoteMessage
import com.sydedex.HippoConfig
import com.sydedex.activity.CampaignActivity
import com.sydedex.activity.FuguChatActivity
import com.sydedex.activity.ImageDisplayActivity
import com.sydedex.activity.MediaListActivity
import com.sydedex.model.Image
import com.talreRix.appdata.fcm.MyFirebaseInstanceIdService
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.PasswordFragment
import com.talreRix.fragments.login.WelcomeFragment
import io.paperdb.Paper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The chat (conversations, support, a listing's chat, announcements, shared media) and calls from it. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    /**
     * The harness for one test. It is lateinit because setUp builds a new one before each test.
     */
    private lateinit var run: AppRun
    /**
     * A getter, so each read asks Robolectric for the current test's application instead of
     * keeping one from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        run = AppRun()
        HippoConfig.clearHippoData(null) // a fresh install: no chat user nor conversations of an earlier test
        // announcements is a static list, so it is cleared here; the announcement test relies on
        // starting with none.
        CampaignActivity.announcements.clear()
    }

    @After
    fun tearDown() = run.stop()

    /** Taps the text as a finger would: the nearest view around it that takes clicks, or its row in a list. */
    private fun tap(a: Activity, text: String) {
        // On failure, the error lists every text on the screen, which shows what was there
        // instead.
        var v = find(a.window.decorView, text) ?: error("no '$text' on ${AppRun.texts(a)}")
        // Climbs parent by parent until a view has a click listener or sits directly in an
        // AdapterView; a text inside a list row thus resolves to the row itself.
        while (!v.hasOnClickListeners() && v.parent !is AdapterView<*>) v = v.parent as View
        val list = v.parent as? AdapterView<*>
        // A list row goes through performItemClick with its position, so the list's item-click
        // listener fires as a real tap would; any other view gets performClick.
        if (list != null) list.performItemClick(v, list.getPositionForView(v), 0) else v.performClick()
        run.idle()
    }

    /**
     * An exact match against each text on screen, not a substring search.
     */
    private fun sees(a: Activity, text: String) = AppRun.texts(a).contains(text)

    /**
     * The login activity swaps its steps in this container, so the fragment found here tells which
     * step is showing.
     */
    private fun shown(a: FragmentActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.frame_login_signup)

    /** Ana logs in from the launcher with her e-mail and password; the home page opens. */
    private fun logIn(): HomePageActivity {
        val start = run.launch()
        run.until("the welcome screen") { shown(start) is WelcomeFragment }
        // Each step looks the fragment up again because the container's fragment changes between
        // the welcome, e-mail and password steps.
        shown(start)!!.requireView().findViewById<View>(R.id.btnSignIn).performClick()
        run.idle()
        shown(start)!!.requireView().findViewById<EditText>(R.id.emailET).setText("ana@example.com")
        shown(start)!!.requireView().findViewById<View>(R.id.continueBT).performClick()
        run.until("the password screen") { shown(start) is PasswordFragment }
        shown(start)!!.requireView().findViewById<EditText>(R.id.passwordET).setText("secret12")
        shown(start)!!.requireView().findViewById<View>(R.id.btnContinue).performClick()
        // Waits until the login screen has asked to start HomePageActivity; run.next then gives
        // that started activity.
        run.until("the home page") { shadowOf(start).peekNextStartedActivity()?.component?.className == HomePageActivity::class.java.name }
        return run.next(start) as HomePageActivity
    }

    private fun moreTab(home: HomePageActivity) {
        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        // The last tab is taken to be More; the wait ends once its support row is on screen.
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        run.until("the More tab") { home.findViewById<View>(R.id.llSupport)?.isShown == true }
    }

    /** More → Support: the help channel. */
    private fun support(home: HomePageActivity): FuguChatActivity {
        moreTab(home)
        home.findViewById<View>(R.id.llSupport).performClick()
        return run.next(home) as FuguChatActivity
    }

    private fun send(chat: Activity, text: String) {
        (all(chat.window.decorView).first { it is EditText } as EditText).setText(text)
        tap(chat, "Send")
    }

    /**
     * Depth first, parent before children: a group holding a and b yields the group, then a and
     * its descendants, then b and its descendants.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The call button of the chat; Android creates and binds the call service (Robolectric binds what it is given). */
    private fun call(chat: Activity): Pair<FuguCallActivity, VideoCallService> {
        // The service comes from Robolectric, not from the app's own bind.
        val service = Robolectric.setupService(VideoCallService::class.java)
        // Registers this service's binder for the VideoCallService component, so the call screen's
        // bindService reaches the same instance the test returns.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VideoCallService::class.java), service.onBind(Intent()))
        tap(chat, "Call")
        val screen = run.next(chat) as FuguCallActivity
        run.idle()
        return screen to service
    }

    private fun signal(service: VideoCallService, type: String) {
        // A minimal signal that carries only its type, delivered to the service as if the other
        // party had sent it.
        service.onSignalReceived(JSONObject().put(WebRTCCallConstants.SIGNAL_TYPE, type))
        run.idle()
    }

    /**
     * Advances the main looper's clock and runs every delayed task that falls due within those
     * seconds.
     */
    private fun later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun chatsWithSupportAndAListingsExpertKeepTheirMessagesAndAreListed() {
        val home = logIn()
        val user = HippoConfig.getInstance().userData
        // The chat user is set up from the fake server's account at log-in.
        assertEquals("Ana" to "p-1", user.fullName to user.userUniqueKey) // the chat user of the log-in

        run.until("the chat icon") { home.findViewById<View>(R.id.chatRL)?.isShown == true }
        home.findViewById<View>(R.id.chatRL).performClick()
        // With no conversation yet, the chat list shows its empty text.
        val none = run.next(home)
        assertTrue(sees(none, "No Consultation Yet!"))

        val help = support(home)
        send(help, "")
        send(help, "Hello")
        send(help, "Any news?")
        assertTrue(AppRun.texts(help).containsAll(listOf("Support", "Hello", "Any news?")))
        // Two rows for three sends: the empty text added no message.
        assertEquals(2, (all(help.window.decorView).first { it is ListView } as ListView).count) // not the empty one

        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        tabs.getTabAt(0)!!.select()
        run.until("the categories") { find(home.window.decorView, "Wellness") != null }
        tap(home, "Wellness")
        val wellness = run.next(home)
        run.until("the listings") {
            // scrollBy returns Unit, so "== Unit && false" is always false; each round that has
            // not found the title scrolls the list 200 px and waits again, and the loop ends only
            // once the title appears.
            find(wellness.window.decorView, "Meditation sessions") != null || wellness.findViewById<RecyclerView>(R.id.viewAllRV).scrollBy(0, 200) == Unit && false
        }
        tap(wellness, "Meditation sessions")
        val detail = run.next(wellness)
        run.until("the detail") { find(detail.window.decorView, "Consult") != null }
        detail.findViewById<View>(R.id.pdChatBT).performClick()
        // Waits for the chat activity to be started, not just for one idle.
        run.until("the chat") { shadowOf(detail).peekNextStartedActivity() != null }
        val expert = run.next(detail)
        // The listing's chat is its own conversation: it shows the expert's address and none of
        // the support messages.
        assertTrue(AppRun.texts(expert).toString(), sees(expert, "sam@example.com") && !sees(expert, "Hello"))
        send(expert, "When are you free?")

        home.findViewById<View>(R.id.chatRL).performClick()
        val list = run.next(home)
        // The list must hold exactly the header and these two conversations, in this order.
        assertEquals(listOf("My conversations", "Support", "sam@example.com"), AppRun.texts(list))
        tap(list, "Support")
        assertTrue(AppRun.texts(run.next(list)).containsAll(listOf("Hello", "Any news?")))
    }

    @Test
    fun announcementsPushedToTheChatAreListedFromMore() {
        val home = logIn()
        moreTab(home)
        home.findViewById<View>(R.id.announcementRL).performClick()
        // Before any push, the list is empty.
        assertTrue(sees(run.next(home), "No announcements yet"))

        // The push service is called directly, once per message, as if each message had arrived;
        // each carries an announcement text and a title.
        val push = Robolectric.setupService(MyFirebaseInstanceIdService::class.java)
        for (text in listOf("Spring sale", "New courses")) {
            push.onMessageReceived(RemoteMessage(Bundle().apply { putString("hippo_announcement", text); putString("title", "News") }))
        }
        home.findViewById<View>(R.id.announcementRL).performClick()
        val list = run.next(home) as CampaignActivity
        // Each entry shows its title and its text joined by a newline.
        assertTrue(AppRun.texts(list).containsAll(listOf("News\nSpring sale", "News\nNew courses")))
    }

    @Test
    fun sharedMediaListsAConversationsLinksAndOpensThem() {
        val help = support(logIn())
        tap(help, "Media")
        val empty = run.next(help)
        run.until("the empty list") { sees(empty, "No media shared yet") }

        // Only the PDF gets content on the fake server: the screen downloads it before opening,
        // while the image is handed on by its URL.
        run.server.files["notes.pdf"] = "%PDF-1.4".toByteArray()
        // Links inside messages become the conversation's shared media.
        send(help, "See ${run.server.url()}files/plan.png please")
        send(help, "Notes: ${run.server.url()}files/notes.pdf")
        tap(help, "Media")
        val media = run.next(help) as MediaListActivity
        // The media list fills asynchronously, so the wait is on its data, not on the views.
        run.until("the shared media") { media.dataList.size == 2 }
        val grid = media.findViewById<RecyclerView>(R.id.sharedMediaRV)
        // The filter keeps the file names (the texts with a dot), which come in the order they
        // were sent.
        assertEquals(listOf("plan.png", "notes.pdf"), AppRun.texts(media).filter { it.contains('.') })

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val image = shadowOf(media).nextStartedActivity
        assertEquals(ImageDisplayActivity::class.java.name, image.component!!.className)
        // The image viewer receives an Image extra whose url is the link from the message.
        assertEquals("${run.server.url()}files/plan.png", (image.getSerializableExtra("image") as Image).url)

        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The PDF opens only after its download finishes, hence the wait.
        run.until("the downloaded file opens") { shadowOf(media).peekNextStartedActivity() != null }
        val open = shadowOf(media).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/pdf", open.action to open.type)
    }

    @Test
    fun sharedMediaComesInPagesOfThirtyAsTheGridScrolls() {
        val help = support(logIn())
        // 31 links, one per message: one more than the page size of 30.
        for (i in 1..31) send(help, "${run.server.url()}files/p$i.png")
        tap(help, "Media")
        val media = run.next(help) as MediaListActivity
        // The first page holds 30, and isNextPage says more remain.
        run.until("the first page") { media.dataList.size == 30 }
        assertTrue(media.isNextPage)
        // 3000 px is enough to reach the grid's end, where the next page is requested.
        media.findViewById<RecyclerView>(R.id.sharedMediaRV).scrollBy(0, 3000)
        run.until("the next page") { media.dataList.size == 31 }
        assertEquals("p31.png", media.dataList.last().fileName)
        // The second page brought only the 31st file, so no further page is expected.
        assertFalse(media.isNextPage)
    }

    @Test
    fun aVideoCallFromTheChatRingsTheOtherPartyConnectsAndHangsUp() {
        val help = support(logIn())
        send(help, "Can we talk?")
        val (screen, service) = call(help)
        assertTrue(AppRun.texts(screen).containsAll(listOf("Support", "Video call", "Calling...")))
        // The service's last sent signal is the video offer for channel 1, the existing support
        // conversation.
        assertEquals(WebRTCCallConstants.VIDEO_OFFER, service.signal!!.getString(WebRTCCallConstants.SIGNAL_TYPE))
        assertEquals(1L, service.signal!!.getLong("channel_id"))
        // Audio focus is requested with the shared AudioFocusChangeListener object.
        assertEquals(AudioFocusChangeListener, shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener)

        ShadowLog.clear()
        // Drawing the local surface into a 40×30 bitmap makes it log the frame size under the tag
        // "Resolution"; the log is cleared first so that only this draw's entry counts.
        screen.localSurfaceView!!.draw(Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        assertTrue(ShadowLog.getLogsForTag("Resolution").isNotEmpty()) // the local video's frames are measured

        // The other party answers, and the screen switches to connected with the remote video
        // shown.
        signal(service, WebRTCCallConstants.VIDEO_ANSWER)
        assertTrue(sees(screen, "Connected"))
        assertEquals(View.VISIBLE, screen.remoteSurfaceview!!.visibility)

        screen.findViewById<View>(R.id.ivBack).performClick() // the call goes on; its notification reopens the screen
        assertTrue(screen.isFinishing)
        // single(): exactly one notification is expected, the ongoing call's. Its content intent
        // builds a new call screen that shows the call still connected.
        val ongoing = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        val back = Robolectric.buildActivity(FuguCallActivity::class.java, shadowOf(ongoing.contentIntent).savedIntent).setup().get()
        run.idle()
        assertTrue(AppRun.texts(back).containsAll(listOf("Support", "Video call", "Connected")))
        assertEquals(View.VISIBLE, back.remoteSurfaceview!!.visibility)

        back.findViewById<View>(R.id.ivHangUp).performClick()
        // The ended state shows first; the screen closes one second later.
        assertTrue(sees(back, "Call ended"))
        later(1)
        assertTrue(back.isFinishing)
        // The hang-up was sent to the other party.
        assertEquals(WebRTCCallConstants.CALL_HUNG_UP, service.signal!!.getString(WebRTCCallConstants.SIGNAL_TYPE))
    }

    @Test
    fun aCallFromANewChatCreatesItsConversationFirst() {
        val help = support(logIn())
        val (screen, service) = call(help)
        // A new support chat has no conversation yet; the call creates one first, so its channel
        // id is positive.
        val channel = screen.videoCallModel!!.channelId
        assertTrue(channel > 0)
        assertTrue(sees(screen, "Calling..."))
        assertEquals(channel, service.signal!!.getLong("channel_id"))
        // Paper keeps a map from transaction id to channel id under this key; the call's entry
        // holds the new channel.
        val kept = Paper.book().read<HashMap<String?, Long>>("briteren_channel_ids")!!
        assertEquals(channel, kept[screen.videoCallModel!!.transactionId])
    }

    @Test
    fun busyDeclinedHungUpOrUnansweredEndsTheCall() {
        val help = support(logIn())
        send(help, "Hi")
        // Each case is the incoming event, the text the screen shows, and the seconds before the
        // screen closes.
        for ((event, shown, wait) in listOf(
            Triple(WebRTCCallConstants.SIGNAL_USER_BUSY, "User is busy", 3L),
            Triple(WebRTCCallConstants.CALL_REJECTED, "Call declined", 3L),
            Triple(WebRTCCallConstants.CALL_HUNG_UP, "Call ended", 1L)
        )) {
            val (screen, service) = call(help)
            signal(service, event)
            assertTrue(event, sees(screen, shown))
            // Still open one second before the delay, finishing after it. For example, busy: open
            // at 2 s, finishing at 3 s.
            later(wait - 1)
            assertFalse(event, screen.isFinishing)
            later(1)
            assertTrue(event, screen.isFinishing)
            assertEquals(event, service.signal!!.getString(WebRTCCallConstants.SIGNAL_TYPE)) // no hang-up sent back
        }

        // Unanswered: nothing is signalled. Not hung up at 59 s, but by 61 s the screen has closed
        // and sent a hang-up.
        val (screen, service) = call(help)
        later(59)
        assertFalse(screen.isHungup)
        later(2)
        assertTrue(screen.isFinishing)
        assertEquals(WebRTCCallConstants.CALL_HUNG_UP, service.signal!!.getString(WebRTCCallConstants.SIGNAL_TYPE))
    }

    @Test
    fun aVideoCallIsOnTheSpeakerUntilAHeadsetIsPluggedIn() {
        val help = support(logIn())
        send(help, "Hi")
        // Sticky, so a receiver the call screen registers later gets the headset state at once.
        app.sendStickyBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0)) // a device's: no headset
        val (screen, _) = call(help)
        val audio = app.getSystemService(AudioManager::class.java)
        // With no headset, the speaker is on and its icon is at full opacity.
        assertTrue(audio.isSpeakerphoneOn)
        assertEquals(1f, screen.findViewById<View>(R.id.ivSpeaker).alpha)
        // Plugging in a headset turns the speaker off and dims the icon to half.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1))
        run.idle()
        assertFalse(audio.isSpeakerphoneOn)
        assertEquals(0.5f, screen.findViewById<View>(R.id.ivSpeaker).alpha)
        // The mute button mutes the microphone through AudioManager.
        screen.findViewById<View>(R.id.ivMuteAudio).performClick()
        assertTrue(audio.isMicrophoneMute)
    }
}
