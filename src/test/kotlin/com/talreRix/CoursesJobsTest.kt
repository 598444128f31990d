/*
 * Drives courses through AppRun: explore, view all with paging and filters, detail and buying
 * (free enrolment, card payment, a package), reviews, my courses with lessons, downloads and
 * certificates, the quiz, and turned screens. Tests first shape the server's db (extra
 * subcategories, prices, ownership through owns and done), then go through the screens from home.
 * top and screen read the fragment in frame_next, falling back to the window. tap waits until its
 * text shows before clicking. until also moves the main looper's clock 20 ms each pass, so delayed
 * posts run. dialog looks through nested fragment managers for a shown dialog of the given type.
 */
package com.talreRix

import com.talreRix.AppRun.Companion.find
import com.talreRix.AppRun.Companion.texts
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydedex.HippoConfig
import com.talreRix.Utility.downloadfiles.BackgroundDownloadService
import com.talreRix.dialog.DialogBottomSheetFragment
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.fragments.PaymentOptionFragment
import com.talreRix.fragments.checkout.CheckoutFragment
import com.talreRix.fragments.mycourses.AboutFragment
import com.talreRix.fragments.mycourses.BeginQuizFragment
import com.talreRix.fragments.mycourses.CoursesReviewFragment
import com.talreRix.fragments.mycourses.MyCoursesDetailFragment
import com.talreRix.fragments.mycourses.PreviewQuizeFragment
import com.talreRix.fragments.mycourses.QuizResultFragment
import com.talreRix.fragments.mycourses.ResourcesFragment
import com.talreRix.fragments.mycourses.StartQuizeFragment
import com.talreRix.fragments.mycourses.TextLessonFragment
import com.talreRix.fragments.mycourses.VideoLessonActivity
import com.talreRix.fragments.mycourses.courses.AllCoursesCommentFragment
import com.talreRix.fragments.packages.AllPackagesFragment
import com.talreRix.fragments.mycourses.courses.CoursesConfirmFragment
import com.talreRix.fragments.mycourses.courses.CoursesDetailFragment
import com.talreRix.fragments.mycourses.courses.CoursesExploreFragment
import com.talreRix.fragments.mycourses.courses.CoursesFailedFragment
import com.talreRix.fragments.mycourses.courses.FilterCoursesDialog
import com.talreRix.fragments.mycourses.courses.SeeAllCoursesCategoryFragment
import com.talreRix.fragments.mycourses.courses.ViewAllCoursesFragment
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** Courses (explore, view all, filter, detail, buy, reviews) and my courses (lessons, resources, quiz). */
@RunWith(RobolectricTestRunner::class)
class CoursesJobsTest {
    /**
     * A new AppRun per test, so each test's db edits start from the server's own data.
     */
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        // Built before each test, with its own server and cleared client and file caches.
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    // ---- the way there ----

    /** Home, Courses: the explore screen with the first category's courses. */
    private fun explore(): Activity {
        val home = run.home()
        // The home view is shown before its answers come, so the test waits for the Courses entry.
        run.until("home") { home.findViewById<View>(R.id.coursesRL) != null }
        home.findViewById<View>(R.id.coursesRL).performClick()
        val explore = run.next(home)
        // The explore screen opens on the first category, Wellness, whose courses include this
        // one.
        shows(explore, "Yoga for Beginners")
        // Explore is the first screen in frame_next; detail and view-all screens replace it there
        // later.
        assertTrue(top(explore) is CoursesExploreFragment)
        return explore
    }

    /** Home, More, My courses. */
    private fun myCourses(): Activity {
        val home = run.home()
        // The last tab is More, which holds My courses.
        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        run.until("more") { home.findViewById<View>(R.id.llCources) != null }
        home.findViewById<View>(R.id.llCources).performClick()
        return run.next(home)
    }

    /** Ana owns the course, with these lessons done (server state, as an earlier purchase leaves it). */
    private fun owns(courseId: Int, vararg lessons: Int) {
        // A paid purchase for customer p-1 with transaction "t-" and the id, e.g. owns(1) stores
        // "t-1".
        run.server.db.getAsJsonArray("course_purchases").add(json("""{"course_id":$courseId,"person_id":"p-1","paid":true,"transaction_id":"t-$courseId"}"""))
        // Progress rows for the given lessons; owns(1) alone marks none done.
        done(*lessons)
    }

    private fun done(vararg lessons: Int) {
        // One row per lesson id, the records the server reads as done lessons.
        for (lesson in lessons) run.server.db.getAsJsonArray("lesson_progress").add(json("""{"person_id":"p-1","lesson_id":$lesson}"""))
    }

    /** Runs the download that the screen started, as the system runs the service. */
    private fun download(): File {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric records a started service without running it, so the intent is taken from
        // the application's shadow.
        val intent = shadowOf(app).nextStartedService ?: error("no download started")
        assertEquals(BackgroundDownloadService::class.java.name, intent.component!!.className)
        val service = Robolectric.buildIntentService(BackgroundDownloadService::class.java, intent).create().get()
        // onHandleIntent is protected, so it is called by reflection on this thread and the
        // download finishes before the read.
        BackgroundDownloadService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java).apply { isAccessible = true }.invoke(service, intent)
        // The file the service writes: the intent's filename extra plus ".txt" in the app's
        // external Downloads folder.
        return File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), intent.getStringExtra("filename") + ".txt")
    }

    /**
     * Parses one JSON object literal for the db.
     */
    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    // ---- screens ----

    /** The fragment on top of frame_next. */
    private fun top(a: Activity): Fragment = (a as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.frame_next)!!

    /** The shown dialog fragment of that type, in the activity or any fragment. */
    private inline fun <reified T : DialogFragment> dialog(a: Activity): T = dialog(a, T::class.java)

    /**
     * Matches a dialog fragment only while its dialog is showing, so one still attached but closed
     * doesn't count.
     */
    private fun <T : DialogFragment> dialog(a: Activity, type: Class<T>): T {
        fun search(fm: FragmentManager): T? {
            for (f in fm.fragments) {
                if (type.isInstance(f) && (f as DialogFragment).dialog?.isShowing == true) return type.cast(f)
                // Depth first into each fragment's child fragments, since sheets may open from
                // inside a screen.
                search(f.childFragmentManager)?.let { return it }
            }
            return null
        }
        // Waits until a match exists with its view made, then finds it again to return it.
        run.until("a ${type.simpleName}") { search((a as AppCompatActivity).supportFragmentManager)?.view != null }
        return search((a as AppCompatActivity).supportFragmentManager)!!
    }

    /** The texts of the top screen of the activity: its top fragment's, else the window's. */
    private fun screen(a: Activity): List<String> {
        // Not every activity here is an AppCompatActivity or has a fragment in frame_next.
        val f = (a as? AppCompatActivity)?.supportFragmentManager?.findFragmentById(R.id.frame_next)
        // With no such fragment, its texts come from the whole window.
        return texts(f?.view ?: a.window.decorView)
    }

    /** Taps the view showing the text (or its nearest clickable parent) inside root. */
    private fun tap(root: View, text: String) {
        // The same find is run again after the wait, since the wait keeps no result.
        run.until("'$text'") { find(root, text) != null } // a list may still wait for the server's answer
        var v: View? = find(root, text)
        // A CompoundButton handles its own click without a listener, so the climb stops there.
        while (v != null && !v.hasOnClickListeners() && v !is CompoundButton) v = v.parent as? View
        // Fails here if neither the view nor a parent takes clicks.
        v!!.performClick()
        run.idle()
    }

    private fun tap(a: Activity, text: String) = tap(top(a).requireView(), text)

    /** The row of the list that shows the text. */
    private fun row(list: RecyclerView, text: String): View {
        // The row is the ancestor whose parent is the list itself.
        var v: View = find(list, text) ?: error("no '$text' in ${texts(list)}")
        while (v.parent !== list) v = v.parent as View
        return v
    }

    /**
     * The id is looked up in the top fragment first, then in the whole activity.
     */
    private fun tapId(a: Activity, id: Int) {
        (top(a).requireView().findViewById<View>(id) ?: a.findViewById(id)).performClick()
        // Runs the work the click posted.
        run.idle()
    }

    /** Runs the app (its answers and delayed steps) until the condition holds. */
    private fun until(what: String, condition: () -> Boolean) = run.until(what) { later(20); condition() }

    /**
     * Waits until the top screen's texts include the text exactly.
     */
    private fun shows(a: Activity, text: String) = until("'$text'") { text in screen(a) }

    /** Swipes the category strip of the explore screen to the category and taps it. */
    private fun category(a: Activity, position: Int, name: String) {
        // Only laid-out rows can be found, so the strip is scrolled to the position first.
        top(a).requireView().findViewById<RecyclerView>(R.id.categoryRV).scrollToPosition(position)
        until("category $name") { find(top(a).requireView(), name) != null }
        tap(a, name)
    }

    /** Lets the given time pass on the main looper (the screens' delayed steps). */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The activity finished with its result, which goes back to the one that opened it. */
    private fun result(from: Activity, to: Activity) {
        // Only a finished activity has a result to pass on.
        assertTrue(from.isFinishing)
        // Robolectric doesn't route the result, so it is delivered with the intent the finished
        // activity was started with.
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        run.idle()
    }

    /**
     * The latest toast's text, or null if none was shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    // ---- explore ----

    @Test
    fun exploreCategoriesAndSubcategories() {
        // The first category's subcategories get three more, so the strip shows "See all" as well.
        val wellness = run.server.db.getAsJsonArray("course_categories")[0].asJsonObject.getAsJsonArray("subcategories")
        // Ids 13 to 15 are added after the ones already in the db.
        for ((id, name) in listOf(13 to "Pilates", 14 to "Nutrition", 15 to "Sleep")) wellness.add(json("""{"id":$id,"name":"$name"}"""))
        val explore = explore()
        assertTrue(screen(explore).containsAll(listOf("Wellness", "Mindful Meditation", "Yoga", "Sleep", "See all")))
        // Courses of other categories stay off until their category is chosen.
        assertFalse("Marketing Basics" in screen(explore))

        // Business sits at position 1 of the strip.
        category(explore, 1, "Business")
        shows(explore, "Marketing Basics")
        assertTrue("Personal Finance 101" in screen(explore))
        assertFalse("Yoga for Beginners" in screen(explore))
        // A subcategory opens the view-all screen for it alone.
        tap(explore, "Finance")
        until("finance courses") { top(explore) is ViewAllCoursesFragment && "Personal Finance 101" in screen(explore) }
        assertFalse("Marketing Basics" in screen(explore))

        // Back returns to the explore screen.
        explore.onBackPressed()
        run.idle()
        category(explore, 0, "Wellness")
        shows(explore, "Yoga for Beginners")
        tap(explore, "See all")
        // "See all" opens every subcategory in a sheet.
        val sheet = dialog<SeeAllCoursesCategoryFragment>(explore)
        tap(sheet.requireView(), "Meditation")
        until("meditation courses") { top(explore) is ViewAllCoursesFragment && "Mindful Meditation" in screen(explore) }
        assertFalse("Yoga for Beginners" in screen(explore))
    }

    @Test
    fun viewAllPagesAndFilters() {
        val courses = run.server.db.getAsJsonArray("courses")
        // Courses 2 and 3 move into category 11.
        for (i in 2..3) courses[i].asJsonObject.addProperty("category_id", 11) // four Wellness courses, three a page
        val explore = explore()
        tap(explore, "View all")
        val all = run.next(explore)
        // The first page is three courses long.
        until("page 1") { "Marketing Basics" in screen(all) }
        assertTrue(screen(all).containsAll(listOf("Wellness", "Yoga for Beginners", "Mindful Meditation")))
        // The fourth course belongs to a later page.
        assertFalse("Personal Finance 101" in screen(all))

        val scroll = top(all).requireView().findViewById<NestedScrollView>(R.id.coursesScrollView)
        fun toTheEnd() {
            // Scrolls so the bottom of the content meets the bottom of the view, e.g. content
            // ending at 2400 in an 800-high view scrolls to 1600.
            scroll.scrollTo(0, scroll.getChildAt(0).bottom - scroll.height)
            // Dispatched by hand, so the screen's scroll-changed listener sees the end.
            ReflectionHelpers.callInstanceMethod<Any>(scroll.viewTreeObserver, "dispatchOnScrollChanged")
            // Lets delayed steps of the page load run.
            later(1000)
        }
        toTheEnd()
        until("page 2") { "Personal Finance 101" in screen(all) }
        toTheEnd()
        // The third page comes back empty and loading ends.
        until("the empty page 3") { !(top(all) as ViewAllCoursesFragment).loading }
        // After the empty page, reaching the end again must ask for nothing.
        toTheEnd() // no more pages are asked for
        // limit stays 3 through the extra scroll.
        assertEquals(3, (top(all) as ViewAllCoursesFragment).limit)
        // Each of the four courses shows once.
        assertEquals(4, screen(all).count { it in listOf("Yoga for Beginners", "Mindful Meditation", "Marketing Basics", "Personal Finance 101") })

        tapId(all, R.id.llFilter)
        var filter = dialog<FilterCoursesDialog>(all).requireView()
        // The sheet is ready once its rows have come.
        until("filter rows") { find(filter, "Subcategory") != null }
        tap(filter, "Courses type")
        // Sets the course type to free only.
        tap(filter, "Free")
        tap(filter, "Apply")
        until("free courses") { "Personal Finance 101" in screen(all) && "Mindful Meditation" !in screen(all) }
        // Yoga for Beginners, a free course, stays.
        assertTrue("Yoga for Beginners" in screen(all))
        // The filter badge counts the filters applied: one.
        assertEquals("1", (top(all).requireView().findViewById<TextView>(R.id.filterTV)).text.toString())

        tapId(all, R.id.llFilter)
        filter = dialog<FilterCoursesDialog>(all).requireView()
        // Clear drops the filter and brings the full list back.
        tap(filter, "Clear")
        until("all courses again") { "Mindful Meditation" in screen(all) }
    }

    @Test
    fun aPaidFilterWithThePriceLeftAloneKeepsACostlyCourse() {
        // Gives the second course a price of 150.
        run.server.db.getAsJsonArray("courses")[1].asJsonObject.addProperty("price", 150)
        val explore = explore()
        tap(explore, "View all")
        val all = run.next(explore)
        until("page 1") { "Mindful Meditation" in screen(all) }
        tapId(all, R.id.llFilter)
        val filter = dialog<FilterCoursesDialog>(all).requireView()
        until("filter rows") { find(filter, "Subcategory") != null }
        tap(filter, "Courses type")
        // The paid option is clicked by its id.
        filter.findViewById<View>(R.id.paidRB).performClick()
        tap(filter, "Apply")
        until("paid courses") { "Yoga for Beginners" !in screen(all) }
        // With no price range set, the paid filter must still keep the 150 course.
        assertTrue("Mindful Meditation" in screen(all))
    }

    @Test
    fun aRefreshThatFindsNoCourseLeavesNoOldRow() {
        val explore = explore()
        tap(explore, "View all")
        val all = run.next(explore)
        until("page 1") { "Mindful Meditation" in screen(all) }
        // JsonObject.add replaces the member, so the server now has no course at all.
        run.server.db.add("courses", com.google.gson.JsonArray())
        val refresh = top(all).requireView().findViewById<SwipeRefreshLayout>(R.id.courseRefresh)
        // The refresh listener is taken from its private field and called, as a pull down would.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        // The empty view shows once the answer with no course has been handled.
        until("the empty list") { top(all).requireView().findViewById<View>(R.id.rlNoProduct).isShown }
        // The refresh mustn't leave a row from before.
        assertFalse("Mindful Meditation" in screen(all))
    }

    // ---- detail and buying ----

    @Test
    fun freeCourseIsEnrolledAtOnce() {
        val explore = explore()
        tap(explore, "Yoga for Beginners")
        // The detail is ready once the course's description shows.
        until("detail") { top(explore) is CoursesDetailFragment && "Gentle first steps on the mat." in screen(explore) }
        val detail = screen(explore)
        assertTrue(detail.containsAll(listOf("Free Course", "Breathing", "Basic poses", "Yoga quiz", "Clear and calm, a good start.",
            "Maya Rao", "2 reviews", "Enroll")))
        tapId(explore, R.id.previewRL) // the intro video: its player can't play here, the screen opens and closes
        val intro = run.next(explore)
        // The lesson's video id is passed as the VideoIdURL extra.
        assertEquals("M7lc1UVf-VE", intro.intent.getStringExtra("VideoIdURL"))
        intro.findViewById<View>(R.id.backIV).performClick()
        // Back finishes the player screen.
        assertTrue(intro.isFinishing)

        // A free course offers Enroll, which buys it at once with no check-out.
        tap(explore, "Enroll")
        until("confirmation") { top(explore) is CoursesConfirmFragment }
        // The purchase is stored as paid for course 1 and customer p-1.
        assertTrue(run.server.db.getAsJsonArray("course_purchases").any {
            it.asJsonObject["course_id"].asInt == 1 && it.asJsonObject["person_id"].asString == "p-1" && it.asJsonObject["paid"].asBoolean
        })
        tap(explore, "View Course")
        val mine = run.next(explore)
        // View Course opens My courses on this course's lessons.
        until("my course") { top(mine) is MyCoursesDetailFragment && "Breathing" in screen(mine) }
    }

    @Test
    fun paidCourseGoesThroughCheckoutAndPayment() {
        val explore = explore()
        category(explore, 1, "Business")
        shows(explore, "Marketing Basics")
        tap(explore, "Marketing Basics")
        // The detail shows the price as "$29.0".
        until("detail") { top(explore) is CoursesDetailFragment && "$29.0" in screen(explore) }
        tapId(explore, R.id.purchaseTV)
        // Ana holds no package of this expert: the paywall offers packages or paying for it alone
        tap(dialog<PaywallDialogs>(explore).requireView(), "Pay")
        until("checkout") { top(explore) is CheckoutFragment && "Pay $29.00" in screen(explore) }
        tap(explore, "Pay $29.00")
        val options = dialog<PaymentOptionFragment>(explore).requireView()
        tap(options, "Card")
        tap(options, "Continue")
        // The payment flag is off, so the card payment ends on the failure screen.
        until("payment failed") { top(explore) is CoursesFailedFragment }
        // single also asserts there is exactly one purchase row for course 3, unpaid.
        val purchase = run.server.db.getAsJsonArray("course_purchases").map { it.asJsonObject }.single { it["course_id"].asInt == 3 }
        assertFalse(purchase["paid"].asBoolean)

        tap(explore, "Back")
        until("checkout again") { top(explore) is CheckoutFragment }
        // Set before the second payment only.
        HippoConfig.testPaymentResult = true
        tap(explore, "Pay $29.00")
        val again = dialog<PaymentOptionFragment>(explore).requireView()
        tap(again, "Card")
        tap(again, "Continue")
        // Lets the screens' delayed steps after the payment run.
        later(300)
        until("course bought") { top(explore) is CoursesConfirmFragment }
        // The paid retry must not add a second purchase row for course 3.
        assertEquals(1, run.server.db.getAsJsonArray("course_purchases").count { it.asJsonObject["course_id"].asInt == 3 })
    }

    @Test
    fun aPackageCoversAPaidCourse() {
        val explore = explore()
        tap(explore, "Mindful Meditation")
        until("detail") { top(explore) is CoursesDetailFragment && "$19.99" in screen(explore) }
        tapId(explore, R.id.purchaseTV)
        // The expert's package Calm month is offered on the check-out.
        until("checkout") { top(explore) is CheckoutFragment && "Calm month" in screen(explore) }
        // Choosing the package covers the whole price, so Confirm takes the place of Pay.
        top(explore).requireView().findViewById<View>(R.id.checkbox).performClick()
        run.idle()
        tap(explore, "Confirm")
        until("course bought") { top(explore) is CoursesConfirmFragment }
        val left = run.server.db.getAsJsonArray("package_purchases")[0].asJsonObject["courses_left"].asInt
        // The package's one course is used up by this purchase.
        assertEquals(0, left)
    }

    @Test
    fun enrolmentRefusedByTheServerIsShown() {
        val explore = explore()
        tap(explore, "Yoga for Beginners")
        until("detail") { top(explore) is CoursesDetailFragment && "Enroll" in screen(explore) }
        owns(1) // bought meanwhile on another device
        tap(explore, "Enroll")
        // The server refuses, and the app shows the server's message as a toast.
        until("the refusal") { toast() == "You already have this Course" }
        // The refusal keeps the detail open.
        assertTrue(top(explore) is CoursesDetailFragment)
    }

    @Test
    fun paywallSubscribeShowsTheExpertsPackages() {
        val explore = explore()
        category(explore, 1, "Business")
        tap(explore, "Marketing Basics")
        until("detail") { top(explore) is CoursesDetailFragment && "$29.0" in screen(explore) }
        tapId(explore, R.id.purchaseTV)
        // Subscribe leaves the course to show the expert's packages in another activity.
        tap(dialog<PaywallDialogs>(explore).requireView(), "Subscribe")
        until("the expert's listing") { shadowOf(explore).peekNextStartedActivity() != null }
        val packages = run.next(explore)
        // Matched by prefix, since the package row's text goes on past its name.
        until("packages") { top(packages) is AllPackagesFragment && screen(packages).any { it.startsWith("Single Consultation") } }
    }

    // ---- reviews ----

    @Test
    fun ownReviewIsAddedEditedAndDeletedOnTheDetail() {
        done(402) // Ana has finished Personal Finance 101, which she owns
        val explore = explore()
        category(explore, 1, "Business")
        tap(explore, "Personal Finance 101")
        // An owned course whose lessons are done offers Add review.
        until("detail") { top(explore) is CoursesDetailFragment && "Add review" in screen(explore) }
        assertFalse("Enroll" in screen(explore)) // owned: nothing to buy
        tap(explore, "Add review")
        // The review sheet is a dialog fragment, found through the fragment managers.
        var review = dialog<CoursesReviewFragment>(explore).requireView()
        review.findViewById<EditText>(R.id.commentEt).setText("Made budgeting easy.")
        tap(review, "Submit")
        // The count goes from one review to two.
        until("review shown") { "Made budgeting easy." in screen(explore) && "2 reviews" in screen(explore) }

        val list = top(explore).requireView().findViewById<RecyclerView>(R.id.commentRView)
        // The edit icon is in the own review's row.
        row(list, "Made budgeting easy.").findViewById<View>(R.id.editCommentIV).performClick()
        review = dialog<CoursesReviewFragment>(explore).requireView()
        // The sheet opens with the text saved before.
        assertEquals("Made budgeting easy.", review.findViewById<EditText>(R.id.commentEt).text.toString())
        review.findViewById<EditText>(R.id.commentEt).setText("Made budgeting easier.")
        tap(review, "Submit")
        // An edit keeps the count at two.
        until("review edited") { "Made budgeting easier." in screen(explore) && "2 reviews" in screen(explore) }

        row(list, "Made budgeting easier.").findViewById<View>(R.id.ivDeleteReview).performClick()
        // Deletion asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        until("review deleted") { "Made budgeting easier." !in screen(explore) && "1 reviews" in screen(explore) }
        // courses[3] is the live array in the server's db, back to its one review.
        assertEquals(1, run.server.db.getAsJsonArray("courses")[3].asJsonObject.getAsJsonArray("comments").size())
    }


    @Test
    fun reviewsAreListedAndOwnReviewDeleted() {
        // The live comment array of course 0, which the server serves.
        val comments = run.server.db.getAsJsonArray("courses")[0].asJsonObject.getAsJsonArray("comments")
        comments.add(json("""{"id":1005,"content":"Loved it.","star_count":5,"created_at":"2024-10-06T09:00:00.000Z","person":{"id":"p-8","given_name":"Chloe","family_name":"Kim","image_url":""}}"""))
        // This review is by p-1, the signed-in customer, so it is one's own.
        comments.add(json("""{"id":1006,"content":"My notes helped.","star_count":3,"created_at":"2024-10-07T09:00:00.000Z","person":{"id":"p-1","given_name":"Ana","family_name":"Lopez","image_url":""}}"""))
        val explore = explore()
        tap(explore, "Yoga for Beginners")
        // Two reviews already there plus the two added make four.
        until("detail") { top(explore) is CoursesDetailFragment && "4 reviews" in screen(explore) }
        tap(explore, "View all")
        until("all reviews") { top(explore) is AllCoursesCommentFragment && "Loved it." in screen(explore) }
        assertTrue(screen(explore).containsAll(listOf("4 reviews", "Clear and calm, a good start.")))
        val list = top(explore).requireView().findViewById<RecyclerView>(R.id.allCommentRC)
        // The fourth row is laid out only after scrolling to it.
        list.scrollToPosition(3)
        until("own review") { find(list, "My notes helped.") != null }
        assertEquals(View.GONE, row(list, "Loved it.").findViewById<View>(R.id.ivDeleteReview).visibility) // only one's own

        // Deleting one's own review goes through the same confirm dialog.
        row(list, "My notes helped.").findViewById<View>(R.id.ivDeleteReview).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        until("review deleted") { "My notes helped." !in screen(explore) }
        // Four minus the deleted one leaves three in the server's array.
        assertEquals(3, comments.size())
        // The list screen stays open after the delete.
        assertTrue(top(explore) is AllCoursesCommentFragment)
    }

    // ---- my courses ----

    @Test
    fun myCourseLessonsInOrderWithResources() {
        owns(1)
        val app = RuntimeEnvironment.getApplication()
        // Downloads need storage permissions, granted here up front.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val mine = myCourses()
        until("my courses") { "Yoga for Beginners" in screen(mine) && "Personal Finance 101" in screen(mine) }
        tap(mine, "Yoga for Beginners")
        until("lessons") { top(mine) is MyCoursesDetailFragment && "Yoga quiz" in screen(mine) }
        tap(mine, "Basic poses") // locked until the lesson before it is done
        // Nothing is started for the locked lesson.
        assertEquals(null, shadowOf(mine).peekNextStartedActivity())

        // Start opens the next lesson not done, here the first, a video.
        tap(mine, "Start")
        val video = run.next(mine) as VideoLessonActivity
        until("video lesson") { find(video.window.decorView, "Breathing notes") != null }
        assertTrue(AppRun.texts(video).containsAll(listOf("Breathing", "Sit tall.", "https://www.example.com/breathing")))
        // Completing finishes the activity with a result for My courses.
        video.findViewById<View>(R.id.completedRL).performClick()
        until("lesson done") { video.isFinishing }
        result(video, mine)
        // The next lesson is now the second one.
        until("next lesson") { "Lesson 2" in screen(mine) }

        tap(mine, "Start")
        val text = run.next(mine)
        until("text lesson") { top(text) is TextLessonFragment && "Pose chart" in screen(text) }
        assertTrue(screen(text).any { it.startsWith("Mountain, child's pose") })
        top(text).requireView().findViewById<View>(R.id.downloadIV).performClick()
        // The service writes the lesson's attachment into the Downloads folder.
        assertEquals("Mountain - child's pose - downward dog, five breaths each.", download().readText())

        top(text).requireView().findViewById<View>(R.id.completedRL).performClick()
        // Completing the text lesson also finishes its activity.
        until("lesson done") { text.isFinishing }
        result(text, mine)
        // With two lessons done, the quiz is next.
        until("quiz next") { "Quiz 1" in screen(mine) }

        tap(mine, "More")
        tapId(mine, R.id.certificationRL) // no certificate before the last lesson is done
        // nextStartedService takes the intent, and there is none.
        assertEquals(null, shadowOf(app).nextStartedService)
        top(mine).requireView().findViewById<View>(R.id.resourcesRL).performClick()
        // Resources lists every lesson's attachments under the lesson names.
        until("resources") { top(mine) is ResourcesFragment && "Breathing notes" in screen(mine) }
        assertTrue(screen(mine).containsAll(listOf("Breathing", "Basic poses", "Pose chart")))
    }

    @Test
    fun completedCourseGivesItsCertificateAndAsksForARating() {
        // All three lessons, quiz included, are done.
        owns(1, 101, 102, 103)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val mine = myCourses()
        until("my courses") { "Yoga for Beginners" in screen(mine) }
        tap(mine, "Yoga for Beginners")
        // A completed course offers a rating.
        until("completed") { top(mine) is MyCoursesDetailFragment && "Rate the Course" in screen(mine) }

        tap(mine, "More")
        tap(mine, "About this Course")
        // About shows the course's description.
        until("about") { top(mine) is AboutFragment && "Three short lessons on breathing and basic poses, and a quiz." in screen(mine) }
        // Back returns to the More tab's items.
        mine.onBackPressed()
        run.idle()
        tapId(mine, R.id.certificationRL)
        // Waits for the started service without taking it, so download can take it.
        until("certificate") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null }
        // The certificate is the downloaded file's text, with the customer's name and the course
        // title.
        assertEquals("Certificate of completion\nAna Lopez completed \"Yoga for Beginners\".\n", download().readText())

        tap(mine, "Lesson")
        // The rating is offered on the Lesson tab.
        tap(mine, "Rate the Course")
        val review = dialog<CoursesReviewFragment>(mine).requireView()
        review.findViewById<EditText>(R.id.commentEt).setText("A calm start.")
        tap(review, "Submit")
        // Once rated, the detail shows the rating instead of the offer.
        until("rated") { "You rated" in screen(mine) }
    }

    // ---- quiz ----

    /** Yoga for Beginners owned up to its quiz, and the quiz opened from My courses: My courses and the quiz. */
    private fun quiz(): Pair<Activity, Activity> {
        // Two lessons done leave the quiz, lesson 103, next.
        owns(1, 101, 102)
        val mine = myCourses()
        until("my courses") { "Yoga for Beginners" in screen(mine) }
        tap(mine, "Yoga for Beginners")
        until("quiz is next") { "Quiz 1" in screen(mine) }
        tap(mine, "Start")
        val quiz = run.next(mine)
        // The start screen shows the question count.
        until("quiz") { top(quiz) is BeginQuizFragment && "3 questions" in screen(quiz) }
        return mine to quiz
    }

    @Test
    fun quizIsScoredByTheServerAndCompleted() {
        val (mine, quiz) = quiz()
        // The quiz passes at 60 % or more.
        assertTrue(screen(quiz).containsAll(listOf("Yoga basics", "You need at least 60 % to pass this quiz.")))
        tap(quiz, "Begin")
        until("question 1") { top(quiz) is StartQuizeFragment && "1/3" in screen(quiz) }
        tap(quiz, "Six counts")
        tap(quiz, "Next")
        tap(quiz, "Plank")
        tap(quiz, "Next")
        tap(quiz, "Five")
        tap(quiz, "Submit")
        // Two of three right is 2/3, 66.6 %, shown as 66%.
        until("result") { top(quiz) is QuizResultFragment && "66%" in screen(quiz) }
        // The results show two right and one wrong.
        assertTrue(screen(quiz).containsAll(listOf("2\nCorrect", "1\nWrong")))
        // A passed quiz offers Mark completed, which stores progress for lesson 103.
        tapId(quiz, R.id.markCompletedRL)
        until("quiz done") { "View answers" in screen(quiz) }
        assertTrue(run.server.db.getAsJsonArray("lesson_progress").any { it.asJsonObject["lesson_id"].asInt == 103 })

        tap(quiz, "View answers")
        until("answers") { top(quiz) is PreviewQuizeFragment && "How long is the out-breath?" in screen(quiz) }
        assertTrue(screen(quiz).containsAll(listOf("Four counts", "Six counts")))
        // Opens the second question of the answer review.
        tap(quiz, "Q 2")
        until("question 2") { "Which pose rests the back?" in screen(quiz) }
        val app = RuntimeEnvironment.getApplication()
        fun tint(option: String) = (find(top(quiz).requireView(), option) as TextView).backgroundTintList!!.defaultColor
        // The answer given and wrong has the red tint, the right one green.
        assertEquals(ContextCompat.getColor(app, R.color.red_heart), tint("Plank")) // the answer given, wrong
        assertEquals(ContextCompat.getColor(app, R.color.green), tint("Child's pose"))

        quiz.onBackPressed()
        run.idle()
        // Back returns to the results, which offer a rating.
        tap(quiz, "Rate Course")
        val review = dialog<CoursesReviewFragment>(quiz).requireView()
        // An empty comment is refused with a toast and nothing is sent.
        tap(review, "Submit")
        assertEquals("Please enter a comment.", toast())
        review.findViewById<EditText>(R.id.commentEt).setText("Calm and clear.")
        tap(review, "Submit")
        // A sent review finishes the quiz with a result for My courses.
        until("reviewed") { quiz.isFinishing }
        result(quiz, mine)
        until("course done") { "You rated" in screen(mine) }
        tap(mine, "Yoga quiz") // a quiz done shows the score the server keeps
        val again = run.next(mine)
        // A quiz already done opens on the score the server keeps.
        until("the kept score") { top(again) is QuizResultFragment && "66%" in screen(again) }
        // No star was tapped, and the review is stored with 5 stars.
        assertTrue(run.server.db.getAsJsonArray("courses")[0].asJsonObject.getAsJsonArray("comments").any {
            it.asJsonObject["content"].asString == "Calm and clear." && it.asJsonObject["star_count"].asInt == 5
        })
    }

    @Test
    fun aFailedQuizIsRetakenAndQuittingKeepsNoAnswers() {
        val quiz = quiz().second
        tap(quiz, "Begin")
        tap(quiz, "Four counts")
        tap(quiz, "Submit")
        // One answer, wrong, gives 0 of 3, 0%, under the 60 % pass mark.
        until("result") { top(quiz) is QuizResultFragment && "0%" in screen(quiz) }
        assertTrue("Try again" in screen(quiz))
        // A failed quiz can't be marked completed.
        assertEquals(View.GONE, top(quiz).requireView().findViewById<View>(R.id.markCompletedRL).visibility)
        tap(quiz, "Try again")
        // Try again starts over at the first question.
        until("quiz again") { top(quiz) is StartQuizeFragment && "1/3" in screen(quiz) }

        tap(quiz, "Quit")
        // Quit asks for confirmation in a bottom sheet.
        val ask = dialog<DialogBottomSheetFragment>(quiz).requireView()
        assertTrue(texts(ask).containsAll(listOf("Are you sure you want to quit?", "Your answers will not be saved.")))
        tap(ask, "Yes, quit")
        until("left the quiz") { quiz.isFinishing }
        // Quitting stores no progress for the quiz.
        assertFalse(run.server.db.getAsJsonArray("lesson_progress").any { it.asJsonObject["lesson_id"].asInt == 103 })
    }

    // ---- the screen turned ----

    /** The sheets the activity's screens hold (the activity adds its screen again on top of the restored one). */
    private fun sheets(a: Activity) = (a as AppCompatActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }

    @Test
    fun aCoursesSheetOpenWhenTheScreenTurnsClosesInsteadOfCrashing() {
        val wellness = run.server.db.getAsJsonArray("course_categories")[0].asJsonObject.getAsJsonArray("subcategories")
        for ((id, name) in listOf(13 to "Pilates", 14 to "Nutrition", 15 to "Sleep")) wellness.add(json("""{"id":$id,"name":"$name"}"""))
        var explore = explore()
        tap(explore, "See all")
        dialog<SeeAllCoursesCategoryFragment>(explore)
        // recreate rebuilds the activity from its saved state while the sheet is still open.
        explore = run.recreate(explore)
        shows(explore, "Yoga for Beginners")
        // The sheet must not come back on the restored screen.
        assertTrue(sheets(explore).none { it is SeeAllCoursesCategoryFragment })

        tap(explore, "View all")
        var all = run.next(explore)
        until("page 1") { "Mindful Meditation" in screen(all) }
        tapId(all, R.id.llFilter)
        // The filter sheet is opened, then the screen turned the same way.
        dialog<FilterCoursesDialog>(all)
        all = run.recreate(all)
        until("page 1 again") { "Mindful Meditation" in screen(all) }
        // The restored list shows without the filter sheet.
        assertTrue(sheets(all).none { it is FilterCoursesDialog })
    }

    @Test
    fun theQuitQuestionOpenWhenTheScreenTurnsClosesInsteadOfCrashing() {
        // The quiz opened from My courses.
        var quiz = quiz().second
        tap(quiz, "Begin")
        tap(quiz, "Quit")
        // Waits until the question sheet shows before the screen is turned.
        dialog<DialogBottomSheetFragment>(quiz)
        quiz = run.recreate(quiz)
        until("the question") { "How long is the out-breath?" in texts(quiz) }
        // The restored quiz keeps its question but not the sheet.
        assertTrue(sheets(quiz).none { it is DialogBottomSheetFragment })
    }
}
