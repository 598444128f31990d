/*
 * Opens listings from the home page, the search tab, the favourites and a guest session, and
 * checks the detail screen, booking with and without the paywall, chat with the expert, reviews,
 * paged posts, bookmarks and the expert's profile. The listing helper waits for a title, taps it,
 * and waits until the detail shows the expert's name. Other helpers click by id, select tabs,
 * confirm the latest alert dialog and read the fake server's tables. Tests often change those
 * tables before a screen loads, then check both the screen and the tables after an action.
 */
package com.talreRix

import com.talreRix.AppRun.Companion.find
import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.sydedex.activity.FuguChatActivity
import com.talreRix.activity.BookmarkActivity
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.activity.ProductImageActivity
import com.talreRix.appdata.Keys
import com.talreRix.dialog.AllCommentFragment
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.LoginSignUpActivity
import com.talreRix.fragments.login.WelcomeFragment
import com.talreRix.fragments.mycourses.FullVideoActivity
import com.talreRix.fragments.otheruser.ExpertProfileFragment
import com.talreRix.fragments.session.ScheduleConsultationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Listing detail, reviews, favourites and the expert profile, run from the launcher. */
@RunWith(RobolectricTestRunner::class)
class DetailJobsTest {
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

    private fun sees(a: Activity, text: String) = AppRun.texts(a).contains(text)

    /** Taps the text as a finger would: the nearest view around it that takes clicks. */
    private fun tap(a: Activity, text: String) = run.tap(a.window.decorView, text)

    private fun click(a: Activity, id: Int) {
        // Each click is followed by idle, so whatever the click posts has run before the next
        // step.
        a.findViewById<View>(id).performClick()
        run.idle()
    }

    private fun tab(a: Activity, tabs: Int, index: Int) {
        // select() switches the tab in code instead of clicking its view.
        a.findViewById<TabLayout>(tabs).getTabAt(index)!!.select()
        run.idle()
    }

    /**
     * getChildAt counts the list's laid-out children, not adapter positions, so only rows on
     * screen can be reached.
     */
    private fun row(a: Activity, list: Int, index: Int): View = a.findViewById<RecyclerView>(list).getChildAt(index)

    private fun <T : DialogFragment> dialog(a: FragmentActivity, type: Class<T>): T? =
        a.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()

    private fun yes() {
        // Presses the positive button of the most recent alert dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        run.idle()
    }

    /**
     * Each row of a server table as a JsonObject; edits made through it change the server's data.
     */
    private fun rows(table: String) = run.server.db.getAsJsonArray(table).map { it.asJsonObject }
    /**
     * first() throws if no listing has that id.
     */
    private fun listingRow(id: Int) = rows("listings").first { it.get("listing_id").asInt == id }


    /**
     * The default from is evaluated on each call that omits it, so such a call starts the home
     * page first.
     */
    private fun listing(title: String, expert: String, from: Activity = run.home()): ProductDetailActivity {
        run.until("the listing $title") { find(from.window.decorView, title) != null }
        tap(from, title)
        val detail = run.next(from) as ProductDetailActivity
        // The expert's name showing marks the detail as loaded.
        run.until("the detail of $title") { sees(detail, expert) }
        return detail
    }

    @Test
    fun aListingFromHomeShowsItsDetailsAndOpensItsImagesAndVideos() {
        // Each image of listing 1 gets a URL on the fake server's files path, numbered by its
        // index.
        for ((i, image) in listingRow(1).getAsJsonArray("listing_images").withIndex()) {
            image.asJsonObject.addProperty("get_image_url", "${run.server.url()}files/listing-1-$i.png")
        }
        // A checkbox field is added to the listing, so both of its values must show.
        listingRow(1).getAsJsonArray("custom_field_values").add(JsonParser.parseString(
            """{"custom_field_id": 104, "cname": "Styles", "type": "CheckboxField", "final_value": ["Hatha", "Vinyasa"]}"""))
        val detail = listing("Yoga coaching", "Maya Rao")
        for (text in listOf("$40.00", "4.5 (2 reviews)", "Level", "Beginner", "Group size", "4", "Styles", "Hatha", "Vinyasa",
                "Starter pack", "Live classes"))
            assertTrue(text, sees(detail, text))
        // The image pager advances on its own; the wait lasts until it reaches the second image.
        run.until("the next image, 4 s on") { detail.findViewById<ViewPager>(R.id.viewpager).currentItem == 1 }

        detail.findViewById<ViewGroup>(R.id.viewpager).getChildAt(0).findViewById<View>(R.id.imageViewPager).performClick()
        val images = run.next(detail) as ProductImageActivity
        // The first of two images is open: "1/2".
        assertTrue(sees(images, "1/2"))

        row(detail, R.id.pdVideosRV, 0).findViewById<View>(R.id.videoCard).performClick()
        val video = shadowOf(detail).nextStartedActivity
        assertEquals(FullVideoActivity::class.java.name, video.component!!.className)
        assertEquals("https://video.example.com/yoga-intro.mp4", video.getStringExtra("VideoIdURL"))
        // The listing has two videos.
        assertEquals(2, detail.findViewById<RecyclerView>(R.id.pdVideosRV).adapter!!.itemCount)

        row(detail, R.id.pdPackagesRV, 0).findViewById<View>(R.id.buyTV).performClick()
        val packages = shadowOf(detail).nextStartedActivity
        // Buying a package opens the packages screen for product e-1.
        assertEquals(Keys.SCREEN_TYPES.all_PACKAGES, packages.getIntExtra("profileScreenOpen", 0))
        assertEquals("e-1", packages.getStringExtra("product_id"))
    }

    @Test
    fun bookingAPaidListingWithoutAPackageGoesThroughThePaywall() {
        val detail = listing("Yoga coaching", "Maya Rao")
        click(detail, R.id.pdBookBT)
        // A paid listing with no covering package shows the paywall; paying opens the schedule
        // screen.
        run.until("the paywall") { dialog(detail, PaywallDialogs::class.java) != null }
        dialog(detail, PaywallDialogs::class.java)!!.requireView().findViewById<View>(R.id.payBT).performClick()
        val schedule = run.next(detail) as NextActivity
        assertEquals(Keys.SCREEN_TYPES.SCHEDULE, schedule.intent.getIntExtra("profileScreenOpen", 0))
        assertTrue(schedule.supportFragmentManager.findFragmentById(R.id.frame_next) is ScheduleConsultationFragment)
    }

    @Test
    fun aPackageThatCoversTheExpertOrAFreeListingSkipsThePaywall() {
        // Ana's "Calm month" package of Sam Lee still has appointments; "Budget review" is made free.
        listingRow(4).addProperty("price_float", 0.0)
        // Both price fields are zeroed, so the listing counts as free.
        listingRow(4).addProperty("custom_price", 0.0)
        val home = run.home()
        for ((title, expert) in listOf("Meditation sessions" to "Sam Lee", "Budget review" to "Omar Haddad")) {
            // Each listing is found through the search tab, then opened from its result.
            val detail = listing(title, expert, searchFor(home, title))
            click(detail, R.id.pdBookBT)
            run.until("the booking of $title") { shadowOf(detail).peekNextStartedActivity() != null }
            // No paywall opens; booking goes straight to the schedule screen.
            assertNull(dialog(detail, PaywallDialogs::class.java))
            assertEquals(Keys.SCREEN_TYPES.SCHEDULE, shadowOf(detail).nextStartedActivity.getIntExtra("profileScreenOpen", 0))
        }
    }

    /** The search tab's text search (it searches 800 ms after the typing stops). */
    private fun searchFor(home: HomePageActivity, title: String): HomePageActivity {
        // The second tab is search.
        home.findViewById<TabLayout>(R.id.homeTabs).getTabAt(1)!!.view.performClick()
        run.idle()
        home.findViewById<EditText>(R.id.searchByName).setText(title)
        // 900 ms of idle passes the 800 ms delay, so the search has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        return home
    }

    @Test
    fun chatWithTheListingsExpertOpensOnlyWhileTheExpertIsOnDuty() {
        val home = run.home()
        val detail = listing("Marketing advice", "Ivy Chen", home)
        click(detail, R.id.pdChatBT)
        run.until("the expert's answer") { ShadowToast.getTextOfLatestToast() != null }
        // While the expert is off duty, a toast refuses the chat and nothing is started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry!! Right now not"))
        assertNull(shadowOf(detail).peekNextStartedActivity())

        // With the expert put on duty in the server's table, the second tap opens the chat.
        rows("experts").first { it.get("id").asString == "e-3" }.addProperty("author_on_duty", true)
        click(detail, R.id.pdChatBT)
        run.until("the chat") { shadowOf(detail).peekNextStartedActivity() != null }
        assertEquals(FuguChatActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingYourOwnReviewFromAllReviewsUpdatesTheListing() {
        val detail = listing("Yoga coaching", "Maya Rao")
        // Tab 1 shows the reviews.
        tab(detail, R.id.pdTabs, 1)
        assertTrue(sees(detail, "A great start to the day.") && sees(detail, "Calm and clear teaching."))
        click(detail, R.id.pdViewAllReviewsTV)
        run.until("all reviews") { dialog(detail, AllCommentFragment::class.java) != null }
        val all = dialog(detail, AllCommentFragment::class.java)!!.requireView()
        val list = all.findViewById<RecyclerView>(R.id.allCommentRC)
        val own = (0 until list.childCount).map { list.getChildAt(it) }
            .partition { find(it, "Ana Lopez") != null }
        assertEquals(View.VISIBLE, own.first.single().findViewById<View>(R.id.ivDeleteReview).visibility)
        // The delete icon shows only on the user's own review.
        assertEquals(View.GONE, own.second.single().findViewById<View>(R.id.ivDeleteReview).visibility) // Ben's review

        own.first.single().findViewById<View>(R.id.ivDeleteReview).performClick()
        run.idle()
        // The delete asks for confirmation first.
        yes()
        run.until("the review gone") { list.childCount == 1 }
        // Only comment 2 of listing 1 is left on the server.
        assertEquals(listOf(2), rows("comments").filter { it.get("listing_id").asInt == 1 }.map { it.get("id").asInt })
        // The rating is recomputed from what remains: it was 4.5 over two reviews, and is 4.0 with
        // the one left.
        assertTrue(sees(detail, "4.0 (1 reviews)"))
        assertFalse(sees(detail, "A great start to the day."))
    }

    @Test
    fun theListingsPostsLoadAPageAtATimeAsYouScroll() {
        val feeds = run.server.db.getAsJsonArray("feeds")
        val first = feeds[0].asJsonObject
        // Eleven copies of the first post, with ids 101 to 111, descriptions "Class note 1" to
        // "Class note 11", and each creation time set from i.
        for (i in 1..11) feeds.add(first.deepCopy().apply {
            addProperty("feed_id", 100 + i)
            addProperty("description", "Class note $i")
            addProperty("created_at", "2024-01-%02dT07:00:00.000Z".format(i))
        })
        val detail = listing("Yoga coaching", "Maya Rao")
        // The first page holds ten posts.
        run.until("the first page") { detail.postFeedListing.size == 10 }
        tab(detail, R.id.pdTabs, 2)
        assertTrue(sees(detail, "New morning class this week, all levels welcome."))

        val scroll = detail.findViewById<NestedScrollView>(R.id.scroolNested)
        // Scrolls to 10 px above the end of the scroll view's content.
        scroll.scrollTo(0, scroll.getChildAt(0).bottom - scroll.height - 10)
        // A frame's draw tells the window's observers of the scroll; Robolectric draws no frames.
        ViewTreeObserver::class.java.getDeclaredMethod("dispatchOnScrollChanged").apply { isAccessible = true }.invoke(scroll.viewTreeObserver)
        // 600 ms of idle lets delayed work from the scroll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        run.until("the second page") { detail.postFeedListing.size == 13 }
        // feedlimit holds 2 after the second load.
        assertEquals(2, detail.feedlimit)
        // Note 1 has the earliest creation time and comes last, so posts are ordered newest first.
        assertEquals("Class note 1", detail.postFeedListing.last().description)
    }

    @Test
    fun aBookmarkedListingIsInFavouritesAndOpensFromThere() {
        val home = run.home()
        val detail = listing("Yoga coaching", "Maya Rao", home)
        click(detail, R.id.ivBookmark)
        run.until("the bookmark saved") { detail.productDescription.isFavorite == true }
        // The server held one favourite before, so it now holds two.
        assertEquals(2, rows("favorites").size)
        detail.finish()

        // The last tab is taken to be More.
        tab(home, R.id.homeTabs, home.findViewById<TabLayout>(R.id.homeTabs).tabCount - 1)
        click(home, R.id.llBookmark)
        val favourites = run.next(home) as BookmarkActivity
        run.until("the favourites") { sees(favourites, "Yoga coaching") && sees(favourites, "Marketing advice") }

        val again = listing("Yoga coaching", "Maya Rao", favourites)
        // Opened from the favourites, the listing is already marked favourite.
        assertTrue(again.productDescription.isFavorite!!)
        click(again, R.id.ivBookmark)
        run.until("the bookmark removed") { again.productDescription.isFavorite == false }
        assertEquals(1, rows("favorites").size)
        again.onBackPressed()
        // Back sets the detail's result, which is handed to the favourites screen; it then reloads
        // without the removed listing.
        shadowOf(favourites).receiveResult(shadowOf(favourites).nextStartedActivityForResult.intent, shadowOf(again).resultCode, shadowOf(again).resultIntent)
        run.until("the favourites reloaded") { !sees(favourites, "Yoga coaching") }
        assertTrue(sees(favourites, "Marketing advice"))
    }

    @Test
    fun aGuestIsAskedToLogInToBookmark() {
        val start = run.launch()
        run.until("the welcome screen") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment }
        click(start, R.id.btnSignIn)
        // Skipping the login enters as a guest.
        click(start, R.id.skipTV)
        val detail = listing("Yoga coaching", "Maya Rao", run.next(start))
        click(detail, R.id.ivBookmark)
        // A guest's bookmark sends them to log in, and the server's favourites stay at one.
        assertEquals(LoginSignUpActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertEquals(1, rows("favorites").size)
    }

    private fun expertProfile(): NextActivity {
        val detail = listing("Yoga coaching", "Maya Rao")
        // Tapping the author's name opens NextActivity holding the expert's profile.
        click(detail, R.id.pdAuthorTV)
        val profile = run.next(detail) as NextActivity
        run.until("the profile") { sees(profile, "Ten years of teaching yoga to beginners and athletes.") }
        assertTrue(profile.supportFragmentManager.findFragmentById(R.id.frame_next) is ExpertProfileFragment)
        return profile
    }

    @Test
    fun anExpertsProfileShowsItsSectionsAndTheUserFollowsAndUnfollows() {
        val profile = expertProfile()
        for (text in listOf("3 Listings published", "1 Courses published", "3 Session hosted", "(3 reviews)",
                "Advanced yoga", "Morning stretch (live)", "Mobility clinic", "Unfollow", "1"))
            assertTrue(text, sees(profile, text))
        click(profile, R.id.moreRL)
        assertTrue(sees(profile, "Languages") && sees(profile, "English, Hindi"))

        // The profile starts out followed: the first tap unfollows, emptying the follows table,
        // and the second follows expert e-1 again.
        click(profile, R.id.followTV)
        run.until("unfollowed") { rows("follows").isEmpty() }
        assertTrue(sees(profile, "Follow") && sees(profile, "0"))
        click(profile, R.id.followTV)
        run.until("followed") { rows("follows").size == 1 }
        assertEquals("e-1", rows("follows").single().get("target_person_id").asString)
        assertTrue(sees(profile, "Unfollow"))

        tap(profile, "Advanced yoga")
        // The listing opens from the profile while the profile stays underneath.
        val detail = run.next(profile) as ProductDetailActivity
        run.until("the listing") { sees(detail, "Inversions and arm balances for practised students.") }

        click(profile, R.id.viewPlanTV)
        val plans = run.next(profile)
        run.until("the expert's packages") { sees(plans, "Starter pack") }
        // The expert's packages include a single-consultation entry whose text ends in a space.
        assertTrue(AppRun.texts(plans).toString(), sees(plans, "$49.0") && sees(plans, "Single Consultation "))
    }

    @Test
    fun theProfilesViewMoreBringsTheNextPageOfListings() {
        val yoga = listingRow(1)
        // Five copies of listing 1, with ids 11 to 15, are added alongside the expert's three
        // listings.
        for (i in 1..5) run.server.db.getAsJsonArray("listings").add(yoga.deepCopy().apply {
            addProperty("listing_id", 10 + i)
            addProperty("title", "Yoga class $i")
        })
        val profile = expertProfile()
        val listings = profile.findViewById<RecyclerView>(R.id.listingRecyclerView)
        // The first page shows five. View more brings the remaining three, for 8 in all, and the
        // button hides because nothing is left.
        assertEquals(5, listings.adapter!!.itemCount)
        click(profile, R.id.viewAlListingTV)
        run.until("the next page") { listings.adapter!!.itemCount == 8 }
        assertEquals(View.GONE, profile.findViewById<View>(R.id.viewAlListingTV).visibility)
        assertTrue(sees(profile, "Yoga class 5"))
    }

    @Test
    fun aListingGoneFromTheServerShowsTheServersMessage() {
        val home = run.home()
        run.until("the listing") { find(home.window.decorView, "Marketing advice") != null }
        // The listing is removed from the server after the home page has shown it, so the tap
        // loads a listing the server no longer has.
        run.server.db.getAsJsonArray("listings").remove(listingRow(3))
        tap(home, "Marketing advice")
        val detail = run.next(home) as ProductDetailActivity
        run.until("the server's message") { sees(detail, "This listing is no longer available") }
        click(detail, R.id.pdBookBT)
        // Booking does nothing on such a listing: no screen is started.
        assertNull(shadowOf(detail).peekNextStartedActivity())
    }
}
