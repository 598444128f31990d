/*
 * Exercises the community feed, a post's comments screen and the notifications list end to end.
 * Each test starts AppRun at the home page and works against the fake server's JSON tables (feeds,
 * notifications, app_config), sometimes editing them before the screens load. Helpers find rows by
 * their shown text, open a post's comments from its row, and open the comment menu; each action is
 * followed by idle or by until, which waits for the asynchronous server replies. Assertions check
 * both what the screens show and what the server tables now hold.
 */
package com.talreRix

import com.talreRix.AppRun.Companion.texts
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.talreRix.Utility.DeeplinkingUtils
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductImageActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.dialog.DialogBottomSheetFragment
import com.talreRix.dialog.EditCommentDialog
import com.talreRix.fragments.mycourses.FullVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowToast

/** The community feed, a post's comments, and the notifications. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class CommunityJobsTest {
    /**
     * A new harness for each test, built in setUp.
     */
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    // ---- the way there ----

    private fun tab(home: Activity, title: String) {
        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == title }.view.performClick()
        run.idle()
    }

    private fun feed(home: Activity): RecyclerView {
        tab(home, "Posts")
        val list = home.findViewById<RecyclerView>(R.id.feedRecyclerView)
        // The adapter is null until the feed loads; that case counts as zero rows.
        run.until("the posts") { (list.adapter?.itemCount ?: 0) > 0 }
        return list
    }

    /**
     * The row whose description matches exactly; single() fails on none or on two.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so every row
     * must fit on the screen.
     */
    private fun row(list: RecyclerView, description: String): View =
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.descriptionTV).text.toString() == description }

    /**
     * The post's object inside the server's feeds array itself, so edits made through it change
     * what the server returns.
     */
    private fun post(id: Int) = run.server.db.getAsJsonArray("feeds").map { it.asJsonObject }.single { it["feed_id"].asInt == id }

    /**
     * The comment texts in the order the server holds them.
     */
    private fun comments(id: Int) = post(id).getAsJsonArray("comments").map { it.asJsonObject["content"].asString }

    /** The comments' screen of the post, from its row's comment icon. */
    private fun postDetail(home: Activity, list: RecyclerView, description: String): AppCompatActivity {
        row(list, description).findViewById<View>(R.id.commenctIV).performClick()
        val detail = run.next(home) as AppCompatActivity
        // The title stays empty until the comments load.
        run.until("the comments") { detail.findViewById<TextView>(R.id.tvCommentTitle).text.isNotEmpty() }
        return detail
    }

    private fun say(detail: Activity, text: String) {
        detail.findViewById<EditText>(R.id.edComment).setText(text)
        // The post button sends the text in the comment field.
        detail.findViewById<View>(R.id.tvPost).performClick()
        run.idle()
    }

    /** The comment's row in the post's list, and the Edit/Delete menu of its dots. */
    private fun menu(detail: Activity, content: String): View {
        val list = detail.findViewById<RecyclerView>(R.id.rvComments)
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.tvComment).text.toString() == content }
        row.findViewById<View>(R.id.tvDots).performClick()
        run.idle()
        // The dots menu opens in its own window. Robolectric's window manager lists the added
        // views, and the last one holding an Edit item is the newest menu.
        return Shadow.extract<ShadowWindowManagerImpl>(detail.windowManager).views.last { it.findViewById<View>(R.id.tvEdit) != null }
    }

    // ---- community ----

    @Test
    fun theFeedShowsThePostsPageByPageAndALikeReachesTheServer() {
        // Turns on the community deep-link setting in the server's app config before the home page
        // reads it, so sharing builds a link.
        run.server.db.getAsJsonObject("app_config").getAsJsonObject("community_deeplinks_config").addProperty("is_enabled", true)
        val home = run.home()
        val list = feed(home)
        val morning = "New morning class this week, all levels welcome."
        val quiet = "Five minutes of quiet before lunch works wonders."
        // The first page holds three posts; the swipe brings the fourth.
        assertEquals(3, list.adapter!!.itemCount) // the first page
        assertEquals(morning, list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.descriptionTV).text.toString())
        assertTrue(texts(row(list, morning)).containsAll(listOf("Maya Rao", "1 likes", "1 comment")))
        swipeUp(list)
        run.until("the next page") { list.adapter!!.itemCount == 4 }
        row(list, "Tip: breathe out longer than you breathe in.")

        row(list, quiet).findViewById<View>(R.id.likeTV).performClick()
        row(list, morning).findViewById<View>(R.id.likeTV).performClick()
        // Server counts: post 2 goes from no likers to one, and post 1 from one to two.
        run.until("the likes") { post(2)["likers"].asJsonArray.size() == 1 && post(1)["likers"].asJsonArray.size() == 2 }
        assertTrue(texts(row(list, quiet)).contains("1 likes"))
        assertTrue(texts(row(list, morning)).contains("2 likes"))

        row(list, quiet).findViewById<View>(R.id.likeTV).performClick() // taken back
        // A second tap on the same like removes it, which the server sees as no likers.
        run.until("the unlike") { post(2)["likers"].asJsonArray.size() == 0 }
        assertTrue(texts(row(list, quiet)).contains("0 likes"))

        // sharing builds the post's link; its short form needs Google's service, which this run has not
        row(list, quiet).findViewById<View>(R.id.shareTV).performClick()
        run.idle()
        // The link is built from post 2's id.
        assertEquals("https://rental.example/feeds/2/view_post", DeeplinkingUtils.link)
        // No dialog is left showing once sharing is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** A finger drags the list up, as at its end. */
    private fun swipeUp(list: RecyclerView) {
        // All four events share one down time. Moving y from 600 to 200 at x 100 drags the content
        // up, as at the list's end.
        val now = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)) {
            // obtain takes the down time, event time, action, x, y and meta state.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100f, y, 0))
        }
        run.idle()
    }

    @Test
    fun aPostsVideoAndImagesOpenTheirViewers() {
        // The server's post 1 gets a video and two images, and post 2 gets two images, all before
        // the feed loads.
        post(1).add("video_urls", JsonParser.parseString("""[{"video_url": "https://cdn.example/v.mp4", "thumbnail_url": "https://cdn.example/v.png"}]"""))
        post(1).add("image_urls", JsonParser.parseString("""["https://cdn.example/a.png", "https://cdn.example/b.png"]"""))
        post(2).add("image_urls", JsonParser.parseString("""["https://cdn.example/c.png", "https://cdn.example/d.png"]"""))
        val home = run.home()
        val list = feed(home)
        val row = row(list, "New morning class this week, all levels welcome.")
        // Three media give the three-tile layout, with a play mark over one tile.
        assertTrue(row.findViewById<View>(R.id.layoutThree).isShown)
        assertTrue(row.findViewById<View>(R.id.videoPlayThree).isShown)

        // The first tile holds the video and opens the video player with its URL.
        row.findViewById<View>(R.id.image3OneCard).performClick()
        val video = shadowOf(home).nextStartedActivity
        assertEquals(FullVideoActivity::class.java.name, video.component!!.className)
        assertEquals("https://cdn.example/v.mp4", video.getStringExtra("VideoIdURL"))

        // The third tile shows the second image, so the viewer receives position 1.
        row.findViewById<View>(R.id.image3ThreeCard).performClick()
        val image = shadowOf(home).nextStartedActivity
        assertEquals(ProductImageActivity::class.java.name, image.component!!.className)
        assertEquals(1, image.getIntExtra("position", -1))
        assertEquals(listOf("https://cdn.example/a.png", "https://cdn.example/b.png", ""), Dependencies.getAllImageList(home))

        // a post of two images, on its own screen: the second tile opens the second image
        val detail = postDetail(home, list, "Five minutes of quiet before lunch works wonders.")
        // A post with two images uses the two-tile layout.
        assertTrue(detail.findViewById<View>(R.id.layoutTwo).isShown)
        detail.findViewById<View>(R.id.cardTwo).performClick()
        val second = shadowOf(detail).nextStartedActivity
        assertEquals(ProductImageActivity::class.java.name, second.component!!.className)
        assertEquals(1, second.getIntExtra("position", -1))
        assertEquals(listOf("https://cdn.example/c.png", "https://cdn.example/d.png", ""), Dependencies.getAllImageList(home))
    }

    @Test
    fun withNoPostTheFeedShowsTheCodesEmptyText() {
        // removeAll { true } empties the feeds table, so the first page comes back empty.
        run.server.db.getAsJsonArray("feeds").removeAll { true }
        val home = run.home()
        tab(home, "Posts")
        run.until("the empty text") { home.findViewById<View>(R.id.noPostTV)?.isShown == true && home.findViewById<TextView>(R.id.noPostTV).text.isNotEmpty() }
        assertEquals("No Posts to show", home.findViewById<TextView>(R.id.noPostTV).text.toString())
    }

    @Test
    fun aPostsCommentsAreAddedEditedAndDeleted() {
        val home = run.home()
        val list = feed(home)
        val detail = postDetail(home, list, "New morning class this week, all levels welcome.")
        assertTrue(texts(detail.findViewById<View>(R.id.rvComments)).containsAll(listOf("Ben Ortiz", "See you there!")))
        assertEquals("1 comment", detail.findViewById<TextView>(R.id.commentTV).text.toString())
        assertFalse(detail.findViewById<View>(R.id.tvDots).isShown) // Ben's comment: not hers to change

        say(detail, "") // refused here, nothing sent
        assertEquals("Please write a comment.", ShadowToast.getTextOfLatestToast())
        say(detail, "   ") // sent, and refused by the server
        // The two messages differ by the final period: the screen's own check ends with one and
        // the server's refusal does not, which tells which side refused.
        run.until("the server's refusal") { ShadowToast.getTextOfLatestToast() == "Please write a comment" }
        // Still only the original comment on the server.
        assertEquals(1, comments(1).size)

        say(detail, "Count me in")
        // The count text turns plural: "1 comment" before, "2 Comments" after.
        run.until("the comment") { detail.findViewById<TextView>(R.id.commentTV).text.toString() == "2 Comments" }
        say(detail, "Bringing a friend")
        run.until("the second comment") { detail.findViewById<TextView>(R.id.commentTV).text.toString() == "3 Comments" }
        assertEquals(listOf("See you there!", "Count me in", "Bringing a friend"), comments(1))
        // The user's own comments show "You" as their author.
        assertTrue(texts(detail.findViewById<View>(R.id.rvComments)).containsAll(listOf("You", "Count me in", "Bringing a friend")))

        menu(detail, "Count me in").findViewById<View>(R.id.tvEdit).performClick()
        run.idle()
        // The edit dialog is the only EditCommentDialog in the fragment manager.
        val edit = detail.supportFragmentManager.fragments.filterIsInstance<EditCommentDialog>().single().requireView()
        assertEquals("Count me in", edit.findViewById<EditText>(R.id.commentEt).text.toString())
        edit.findViewById<EditText>(R.id.commentEt).setText("")
        edit.findViewById<View>(R.id.btnSubmit).performClick() // refused too
        assertEquals("Please write a comment.", ShadowToast.getTextOfLatestToast())
        // The refused edit left the server's second comment unchanged.
        assertEquals("Count me in", comments(1)[1])
        edit.findViewById<EditText>(R.id.commentEt).setText("Count me in, twice")
        edit.findViewById<View>(R.id.btnSubmit).performClick()
        // The list is updated with the edited text.
        run.until("the edit") { texts(detail.findViewById<View>(R.id.rvComments)).contains("Count me in, twice") }
        assertEquals("Count me in, twice", comments(1)[1])

        menu(detail, "Bringing a friend").findViewById<View>(R.id.tvDelete).performClick()
        run.until("the deletion") { comments(1).size == 2 }
        // The count drops back to two once the deletion is shown.
        run.until("the count") { detail.findViewById<TextView>(R.id.commentTV).text.toString() == "2 Comments" }
        assertFalse(texts(detail.findViewById<View>(R.id.rvComments)).contains("Bringing a friend"))

        // back on the feed, the post shows its new count
        shadowOf(home).receiveResult(detail.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        run.idle()
        assertTrue(texts(row(list, "New morning class this week, all levels welcome.")).contains("2 Comments"))
    }

    // ---- notifications ----

    private fun notifications(home: Activity): AppCompatActivity {
        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        // The last tab is taken to be More.
        tabs.getTabAt(tabs.tabCount - 1)!!.view.performClick()
        run.until("the More tab") { home.findViewById<View>(R.id.notificationRL)?.isShown == true }
        home.findViewById<View>(R.id.notificationRL).performClick()
        val screen = run.next(home) as AppCompatActivity
        run.until("the notifications") { (screen.findViewById<RecyclerView>(R.id.notificationRV).adapter?.itemCount ?: 0) > 0 }
        // One more idle after the rows arrive, so they are bound before being read.
        run.idle()
        return screen
    }

    /**
     * singleOrNull, so a removed notification yields null instead of failing.
     */
    private fun notification(id: Int) = run.server.db.getAsJsonArray("notifications").map { it.asJsonObject }.singleOrNull { it["id"].asInt == id }

    @Test
    fun eachNotificationIsMarkedReadAndOpensItsBookingSessionOrCourse() {
        val screen = notifications(run.home())
        val list = screen.findViewById<RecyclerView>(R.id.notificationRV)
        assertEquals(listOf("Session starts", "Course ready", "Booking confirmed"),
            (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tvTitle).text.toString() })

        // Each case is the row position, the screen type the opened NextActivity receives in
        // profileScreenOpen, and a text its screen shows.
        for ((position, screenType, shown) in listOf(Triple(0, Keys.SCREEN_TYPES.SESSION_DETAIL, "Morning stretch (live)"),
                Triple(1, Keys.SCREEN_TYPES.MY_COURSEDETAIL, "Personal Finance 101"), Triple(2, Keys.SCREEN_TYPES.BOOKING_DETAIL, "Advanced yoga"))) {
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            run.idle()
            val opened = run.next(screen)
            assertEquals(NextActivity::class.java, opened.javaClass)
            assertEquals(screenType, opened.intent.getIntExtra("profileScreenOpen", 0))
            run.until(shown) { AppRun.texts(opened).contains(shown) }
        }
        // The server marks notifications 2 and 1 read after their rows are opened.
        run.until("both marked read") { notification(2)!!["is_read"].asBoolean && notification(1)!!["is_read"].asBoolean }
        // The stored customer info's notification count drops to 0 once all are read.
        run.until("the count") { Dependencies.getCustomerInfo(screen)!!.data!!.notificationCount == 0 }
    }

    @Test
    fun aNotificationGoneFromTheServerSaysSoAndStillOpensItsCourse() {
        val screen = notifications(run.home())
        // Removed on the server after the list has loaded, so the row is still on screen and can
        // be tapped.
        run.server.db.getAsJsonArray("notifications").remove(notification(1))
        screen.findViewById<RecyclerView>(R.id.notificationRV).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        run.until("the refusal") { ShadowToast.getTextOfLatestToast() == "No such notification" }
        // Even after the refusal, the course detail screen is started.
        assertEquals(Keys.SCREEN_TYPES.MY_COURSEDETAIL, shadowOf(screen).nextStartedActivity.getIntExtra("profileScreenOpen", 0))
    }

    @Test
    fun clearAllAsksFirstThenEmptiesTheList() {
        val home = run.home()
        val screen = notifications(home)
        screen.findViewById<View>(R.id.tvHeaderOption).performClick()
        run.idle()
        // The confirmation sheet; cancelling it leaves all three of the user's notifications on
        // the server and the list on screen.
        var ask = screen.supportFragmentManager.fragments.filterIsInstance<DialogBottomSheetFragment>().single()
        ask.requireView().findViewById<View>(R.id.cancelBT).performClick()
        run.idle()
        assertEquals(3, run.server.db.getAsJsonArray("notifications").count { it.asJsonObject["person_id"].asString == "p-1" })
        assertTrue(screen.findViewById<View>(R.id.notificationRV).isShown)

        screen.findViewById<View>(R.id.tvHeaderOption).performClick()
        run.idle()
        // last(): the first sheet can still be in the fragment list, so the newest one is taken.
        ask = screen.supportFragmentManager.fragments.filterIsInstance<DialogBottomSheetFragment>().last()
        ask.requireView().findViewById<View>(R.id.submitBT).performClick()
        run.until("the clearing") { run.server.db.getAsJsonArray("notifications").none { it.asJsonObject["person_id"].asString == "p-1" } }
        // Only the user's own notifications are cleared; the other user's two remain.
        assertEquals(2, run.server.db.getAsJsonArray("notifications").size()) // Ben's stay
        assertTrue(screen.findViewById<View>(R.id.noNotificationRL).isShown)
        assertFalse(screen.findViewById<View>(R.id.notificationRV).isShown)

        // opened again: none left, and nothing to clear
        home.findViewById<View>(R.id.notificationRL).performClick()
        val again = run.next(home)
        run.until("the empty list") { again.findViewById<View>(R.id.noNotificationRL).isShown }
        // With nothing to clear, the clear-all option is hidden.
        assertFalse(again.findViewById<View>(R.id.tvHeaderOption).isShown)
    }
}
