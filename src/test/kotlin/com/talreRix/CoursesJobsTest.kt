package com.talreRix

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sydedex.HippoConfig
import com.talreRix.Utility.downloadfiles.BackgroundDownloadService
import com.talreRix.appdata.Dependencies
import com.talreRix.dialog.DialogBottomSheetFragment
import com.talreRix.dialog.PaywallDialogs
import com.talreRix.fragments.PaymentOptionFragment
import com.talreRix.fragments.checkout.CheckoutFragment
import com.talreRix.fragments.homepage.HomePageActivity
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
import com.talreRix.fragments.mycourses.courses.CoursesConfirmFragment
import com.talreRix.fragments.mycourses.courses.CoursesDetailFragment
import com.talreRix.fragments.mycourses.courses.CoursesExploreFragment
import com.talreRix.fragments.mycourses.courses.CoursesFailedFragment
import com.talreRix.fragments.mycourses.courses.FilterCoursesDialog
import com.talreRix.fragments.mycourses.courses.SeeAllCoursesCategoryFragment
import com.talreRix.fragments.mycourses.courses.ViewAllCoursesFragment
import com.talreRix.models.CustomerDetail.CustomerProfileData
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

/** Issue 14: courses (explore, view all, filter, detail, buy, reviews) and my courses (lessons, resources, quiz). */
@RunWith(RobolectricTestRunner::class)
class CoursesJobsTest {
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() {
        HippoConfig.testPaymentResult = false
        run.stop()
    }

    // ---- the way there ----

    /** Ana's saved session (as log-in saves it), launched from the launcher to the home screen. */
    private fun home(): HomePageActivity {
        val app = RuntimeEnvironment.getApplication()
        Dependencies.saveSessionToken(app, "seed-token-1")
        Dependencies.savePersonId(app, "p-1")
        Dependencies.saveProfileData(app, CustomerProfileData().apply { personId = "p-1"; emailStatus = "accepted" })
        val start = run.launch()
        run.until("home") { shadowOf(start).peekNextStartedActivity() != null }
        return run.next(start) as HomePageActivity
    }

    /** Home, Courses: the explore screen with the first category's courses. */
    private fun explore(): Activity {
        val home = home()
        run.until("home") { home.findViewById<View>(R.id.coursesRL) != null }
        home.findViewById<View>(R.id.coursesRL).performClick()
        val explore = run.next(home)
        shows(explore, "Yoga for Beginners")
        assertTrue(top(explore) is CoursesExploreFragment)
        return explore
    }

    /** Home, More, My courses. */
    private fun myCourses(): Activity {
        val home = home()
        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        run.until("more") { home.findViewById<View>(R.id.llCources) != null }
        home.findViewById<View>(R.id.llCources).performClick()
        return run.next(home)
    }

    /** Ana owns the course, with these lessons done (server state, as an earlier purchase leaves it). */
    private fun owns(courseId: Int, vararg done: Int) {
        run.server.db.getAsJsonArray("course_purchases").add(json("""{"course_id":$courseId,"person_id":"p-1","paid":true,"transaction_id":"t-$courseId"}"""))
        for (lesson in done) run.server.db.getAsJsonArray("lesson_progress").add(json("""{"person_id":"p-1","lesson_id":$lesson}"""))
    }

    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    // ---- screens ----

    /** The fragment on top of frame_next. */
    private fun top(a: Activity): Fragment = (a as AppCompatActivity).supportFragmentManager.findFragmentById(R.id.frame_next)!!

    /** The shown dialog fragment of that type, in the activity or any fragment. */
    private inline fun <reified T : DialogFragment> dialog(a: Activity): T = dialog(a, T::class.java)

    private fun <T : DialogFragment> dialog(a: Activity, type: Class<T>): T {
        fun search(fm: FragmentManager): T? {
            for (f in fm.fragments) {
                if (type.isInstance(f) && (f as DialogFragment).dialog?.isShowing == true) return type.cast(f)
                search(f.childFragmentManager)?.let { return it }
            }
            return null
        }
        run.until("a ${type.simpleName}") { search((a as AppCompatActivity).supportFragmentManager)?.view != null }
        return search((a as AppCompatActivity).supportFragmentManager)!!
    }

    private fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The texts of the top screen of the activity: its top fragment's, else the window's. */
    private fun screen(a: Activity): List<String> {
        val f = (a as? AppCompatActivity)?.supportFragmentManager?.findFragmentById(R.id.frame_next)
        return texts(f?.view ?: a.window.decorView)
    }

    /** Taps the view showing the text (or its nearest clickable parent) inside root. */
    private fun tap(root: View, text: String) {
        var v: View? = find(root, text) ?: error("no '$text' in ${texts(root)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        run.idle()
    }

    private fun tap(a: Activity, text: String) = tap(top(a).requireView(), text)

    private fun tapId(a: Activity, id: Int) {
        (top(a).requireView().findViewById<View>(id) ?: a.findViewById(id)).performClick()
        run.idle()
    }

    /** Runs the app (its answers and delayed steps) until the condition holds. */
    private fun until(what: String, condition: () -> Boolean) = run.until(what) { later(20); condition() }

    private fun shows(a: Activity, text: String) = until("'$text'") { text in screen(a) }

    /** Swipes the category strip of the explore screen to the category and taps it. */
    private fun category(a: Activity, position: Int, name: String) {
        top(a).requireView().findViewById<RecyclerView>(R.id.categoryRV).scrollToPosition(position)
        until("category $name") { find(top(a).requireView(), name) != null }
        tap(a, name)
    }

    /** Lets the given time pass on the main looper (the screens' delayed steps). */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The activity finished with its result, which goes back to the one that opened it. */
    private fun result(from: Activity, to: Activity) {
        assertTrue(from.isFinishing)
        shadowOf(to).receiveResult(from.intent, shadowOf(from).resultCode, shadowOf(from).resultIntent)
        run.idle()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    // ---- explore ----

    @Test
    fun exploreCategoriesAndSubcategories() {
        val wellness = run.server.db.getAsJsonArray("course_categories")[0].asJsonObject.getAsJsonArray("subcategories")
        for ((id, name) in listOf(13 to "Pilates", 14 to "Nutrition", 15 to "Sleep")) wellness.add(json("""{"id":$id,"name":"$name"}"""))
        val explore = explore()
        assertTrue(screen(explore).containsAll(listOf("Wellness", "Mindful Meditation", "Yoga", "Sleep", "See all")))
        assertFalse("Marketing Basics" in screen(explore))

        category(explore, 1, "Business")
        shows(explore, "Marketing Basics")
        assertTrue("Personal Finance 101" in screen(explore))
        assertFalse("Yoga for Beginners" in screen(explore))
        tap(explore, "Finance")
        until("finance courses") { top(explore) is ViewAllCoursesFragment && "Personal Finance 101" in screen(explore) }
        assertFalse("Marketing Basics" in screen(explore))

        explore.onBackPressed()
        run.idle()
        category(explore, 0, "Wellness")
        shows(explore, "Yoga for Beginners")
        tap(explore, "See all")
        val sheet = dialog<SeeAllCoursesCategoryFragment>(explore)
        tap(sheet.requireView(), "Meditation")
        until("meditation courses") { top(explore) is ViewAllCoursesFragment && "Mindful Meditation" in screen(explore) }
        assertFalse("Yoga for Beginners" in screen(explore))
    }

    // ---- detail and buying ----

    @Test
    fun freeCourseIsEnrolledAtOnce() {
        val explore = explore()
        tap(explore, "Yoga for Beginners")
        until("detail") { top(explore) is CoursesDetailFragment && "Gentle first steps on the mat." in screen(explore) }
        val detail = screen(explore)
        assertTrue(detail.containsAll(listOf("Free Course", "Breathing", "Basic poses", "Yoga quiz", "Clear and calm, a good start.",
            "Maya Rao", "2 reviews", "Enroll")))

        tap(explore, "Enroll")
        until("confirmation") { top(explore) is CoursesConfirmFragment }
        assertTrue(run.server.db.getAsJsonArray("course_purchases").any {
            it.asJsonObject["course_id"].asInt == 1 && it.asJsonObject["person_id"].asString == "p-1" && it.asJsonObject["paid"].asBoolean
        })
        tap(explore, "View Course")
        val mine = run.next(explore)
        until("my course") { top(mine) is MyCoursesDetailFragment && "Breathing" in screen(mine) }
    }

    @Test
    fun paidCourseGoesThroughCheckoutAndPayment() {
        val explore = explore()
        category(explore, 1, "Business")
        shows(explore, "Marketing Basics")
        tap(explore, "Marketing Basics")
        until("detail") { top(explore) is CoursesDetailFragment && "$29.0" in screen(explore) }
        tapId(explore, R.id.purchaseTV)
        // Ana holds no package of this expert: the paywall offers packages or paying for it alone
        tap(dialog<PaywallDialogs>(explore).requireView(), "Pay")
        until("checkout") { top(explore) is CheckoutFragment && "Pay $29.00" in screen(explore) }
        tap(explore, "Pay $29.00")
        val options = dialog<PaymentOptionFragment>(explore).requireView()
        tap(options, "Card")
        tap(options, "Continue")
        until("payment failed") { top(explore) is CoursesFailedFragment }
        val purchase = run.server.db.getAsJsonArray("course_purchases").map { it.asJsonObject }.single { it["course_id"].asInt == 3 }
        assertFalse(purchase["paid"].asBoolean)

        tap(explore, "Back")
        until("checkout again") { top(explore) is CheckoutFragment }
        HippoConfig.testPaymentResult = true
        tap(explore, "Pay $29.00")
        val again = dialog<PaymentOptionFragment>(explore).requireView()
        tap(again, "Card")
        tap(again, "Continue")
        later(300)
        until("course bought") { top(explore) is CoursesConfirmFragment }
        assertEquals(1, run.server.db.getAsJsonArray("course_purchases").count { it.asJsonObject["course_id"].asInt == 3 })
    }

    @Test
    fun aPackageCoversAPaidCourse() {
        val explore = explore()
        tap(explore, "Mindful Meditation")
        until("detail") { top(explore) is CoursesDetailFragment && "$19.99" in screen(explore) }
        tapId(explore, R.id.purchaseTV)
        until("checkout") { top(explore) is CheckoutFragment && "Calm month" in screen(explore) }
        top(explore).requireView().findViewById<View>(R.id.checkbox).performClick()
        run.idle()
        tap(explore, "Confirm")
        until("course bought") { top(explore) is CoursesConfirmFragment }
        val left = run.server.db.getAsJsonArray("package_purchases")[0].asJsonObject["courses_left"].asInt
        assertEquals(0, left)
    }

    // ---- reviews ----

    // ---- my courses ----

    // ---- quiz ----

    @Test
    fun quizIsScoredByTheServerAndCompleted() {
        owns(1, 101, 102)
        val mine = myCourses()
        until("my courses") { "Yoga for Beginners" in screen(mine) }
        tap(mine, "Yoga for Beginners")
        until("quiz is next") { "Quiz 1" in screen(mine) }
        tap(mine, "Start")
        val quiz = run.next(mine)
        until("quiz") { top(quiz) is BeginQuizFragment && "3 questions" in screen(quiz) }
        assertTrue(screen(quiz).containsAll(listOf("Yoga basics", "You need at least 60 % to pass this quiz.")))
        tap(quiz, "Begin")
        until("question 1") { top(quiz) is StartQuizeFragment && "1/3" in screen(quiz) }
        tap(quiz, "Six counts")
        tap(quiz, "Next")
        tap(quiz, "Plank")
        tap(quiz, "Next")
        tap(quiz, "Five")
        tap(quiz, "Submit")
        until("result") { top(quiz) is QuizResultFragment && "66%" in screen(quiz) }
        assertTrue(screen(quiz).containsAll(listOf("2\nCorrect", "1\nWrong")))
        tapId(quiz, R.id.markCompletedRL)
        until("quiz done") { run.server.db.getAsJsonArray("lesson_progress").any { it.asJsonObject["lesson_id"].asInt == 103 } }

        tap(quiz, "View answers")
        until("answers") { top(quiz) is PreviewQuizeFragment && "How long is the out-breath?" in screen(quiz) }
        assertTrue(screen(quiz).containsAll(listOf("Four counts", "Six counts")))

        quiz.onBackPressed()
        run.idle()
        tap(quiz, "Rate Course")
        val review = dialog<CoursesReviewFragment>(quiz).requireView()
        tap(review, "Submit")
        assertEquals("Please enter a comment.", toast())
        review.findViewById<EditText>(R.id.commentEt).setText("Calm and clear.")
        tap(review, "Submit")
        until("reviewed") { quiz.isFinishing }
        assertTrue(run.server.db.getAsJsonArray("courses")[0].asJsonObject.getAsJsonArray("comments").any {
            it.asJsonObject["content"].asString == "Calm and clear." && it.asJsonObject["star_count"].asInt == 5
        })
    }

    @Test
    fun aFailedQuizIsRetakenAndQuittingKeepsNoAnswers() {
        owns(1, 101, 102)
        val mine = myCourses()
        until("my courses") { "Yoga for Beginners" in screen(mine) }
        tap(mine, "Yoga for Beginners")
        until("quiz is next") { "Quiz 1" in screen(mine) }
        tap(mine, "Start")
        val quiz = run.next(mine)
        until("quiz") { "3 questions" in screen(quiz) }
        tap(quiz, "Begin")
        tap(quiz, "Four counts")
        tap(quiz, "Submit")
        until("result") { top(quiz) is QuizResultFragment && "0%" in screen(quiz) }
        assertTrue("Try again" in screen(quiz))
        assertEquals(View.GONE, top(quiz).requireView().findViewById<View>(R.id.markCompletedRL).visibility)
        tap(quiz, "Try again")
        until("quiz again") { top(quiz) is StartQuizeFragment && "1/3" in screen(quiz) }

        tap(quiz, "Quit")
        val ask = dialog<DialogBottomSheetFragment>(quiz).requireView()
        assertTrue(texts(ask).containsAll(listOf("Are you sure you want to quit?", "Your answers will not be saved.")))
        tap(ask, "Yes, quit")
        until("left the quiz") { quiz.isFinishing }
        assertFalse(run.server.db.getAsJsonArray("lesson_progress").any { it.asJsonObject["lesson_id"].asInt == 103 })
    }
}
