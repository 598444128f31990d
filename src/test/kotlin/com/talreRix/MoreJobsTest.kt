/*
 * Drives the app end to end under Robolectric, each test building a fresh AppRun and reaching the
 * home page either through the welcome and e-mail login screens or as a guest. From there it works
 * the More tab's rows, the profile editors, the language list, the invite screen and the
 * first-launch tutorial. Helpers tap views by id, wait with run.until for a fragment or activity
 * to appear, and take each newly started activity with run.next, so every step must follow the
 * screen the previous one opened. Results are checked on screen and in run.server.db, the JSON the
 * tests edit to shape what the app receives and read back to see what the app saved.
 */
package com.talreRix

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.sydedex.HippoConfig
import com.sydedex.activity.CampaignActivity
import com.sydedex.activity.FuguChatActivity
import com.talreRix.activity.BookmarkActivity
import com.talreRix.activity.ChangeLanguageActivity
import com.talreRix.activity.MyBookingActivity
import com.talreRix.activity.ProfileActivity
import com.talreRix.activity.TellFriendActivity
import com.talreRix.appdata.Codes
import com.talreRix.appdata.Dependencies
import com.talreRix.fragments.UpdateFieldsFragment
import com.talreRix.fragments.UpdateProfileFragment
import com.talreRix.fragments.ViewProfileFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.homepage.MoreFragment
import com.talreRix.fragments.homepage.notification.NotificationFragment
import com.talreRix.fragments.login.LoginByEmailFragment
import com.talreRix.fragments.login.LoginSignUpActivity
import com.talreRix.fragments.login.PasswordFragment
import com.talreRix.fragments.login.WelcomeFragment
import com.talreRix.fragments.mycourses.MyCoursesFragment
import com.talreRix.fragments.packages.MyPackagesFragment
import com.talreRix.fragments.homepage.groupSessions.MyEnrollSessionFragment
import com.talreRix.fragments.subscription.MySubscriptionFragment
import com.talreRix.fragments.tutorial.TutorialActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The More menu, the profile, the language, inviting a friend and the first launch's tutorial. */
@RunWith(RobolectricTestRunner::class)
class MoreJobsTest {
    /**
     * Holds the test's AppRun, lateinit because JUnit fills it in setUp; every helper below
     * reaches the app and its server data through it.
     */
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    // ---- the way there ----

    private fun shown(a: FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.frame_login_signup)
    /**
     * Casts to FragmentActivity because open hands back a plain Activity; the cast throws
     * ClassCastException when the screen is not a FragmentActivity.
     */
    private fun frame(a: Activity, id: Int) = (a as FragmentActivity).supportFragmentManager.findFragmentById(id)
    /**
     * Matches substrings of every text on screen, so a label also passes when its view holds more
     * text around it.
     */
    private fun sees(a: Activity, text: String) = AppRun.texts(a).any { it.contains(text) }
    /**
     * Returns the stored customer object itself, since Gson's asJsonObject only casts, so
     * addProperty on it changes what the server sends; first throws NoSuchElementException when no
     * customer has the address.
     */
    private fun customer(email: String): JsonObject = run.server.db.getAsJsonArray("customers").map { it.asJsonObject }.first { it["email"].asString == email }

    /**
     * Clicks synchronously, then calls run.idle so that whatever the click posted can run before
     * the caller checks the result.
     */
    private fun tap(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        run.idle()
    }

    /**
     * Sets the text without idling; every use here is followed by a tap, which idles.
     */
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    /** On the e-mail login screen: the address, Continue, the password, Continue. */
    private fun logIn(login: LoginSignUpActivity, email: String, password: String) {
        // Each wait guards a fragment swap in frame_login_signup, so typing never targets a view
        // of the screen being replaced.
        run.until("the e-mail screen") { shown(login) is LoginByEmailFragment }
        type(login, R.id.emailET, email)
        tap(login, R.id.continueBT)
        run.until("the password screen") { shown(login) is PasswordFragment }
        type(login, R.id.passwordET, password)
        tap(login, R.id.btnContinue)
    }

    /** From the launcher, Sign in; then Ana's e-mail log-in or, for a guest, Skip. */
    private fun home(guest: Boolean = false): HomePageActivity {
        // run.launch gives the first activity; the login steps stay inside it as fragment swaps,
        // and only the last step starts another activity.
        val start = run.launch()
        run.until("the welcome screen") { shown(start) is WelcomeFragment }
        tap(start, R.id.btnSignIn)
        run.until("the e-mail screen") { shown(start) is LoginByEmailFragment }
        if (guest) tap(start, R.id.skipTV) else logIn(start, "ana@example.com", "secret12")
        // peekNextStartedActivity only looks and leaves the intent queued, so run.next can still
        // take it; the cast fails if login started anything other than the home page.
        run.until("the home page") { shadowOf(start).peekNextStartedActivity() != null }
        return run.next(start) as HomePageActivity
    }

    /** The last tab, More. */
    private fun more(home: HomePageActivity): HomePageActivity {
        val tabs = home.findViewById<TabLayout>(R.id.homeTabs)
        // The tab is chosen by position, the last one; getTabAt returns null for an out-of-range
        // index, such as -1 when there are no tabs, and the !! then throws.
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        // On the home page the tab content sits in frame_next, not in the login frame.
        run.until("the menu") { frame(home, R.id.frame_next) is MoreFragment }
        return home
    }

    /** Taps the row and opens what it started. */
    private fun open(from: Activity, row: Int): Activity {
        // Suits only rows that start an activity: run.next takes the started one, which a row that
        // merely swapped a fragment would not provide.
        tap(from, row)
        return run.next(from)
    }

    // ---- the More menu ----

    @Test
    fun eachEntryOfTheMenuOpensItsScreenForAUser() {
        // The subscription row is among the expected labels, so the customer record gets
        // has_subscription_plans before the app logs in and reads it.
        customer("ana@example.com").addProperty("has_subscription_plans", true)
        val home = more(home())
        for (label in listOf("Ana Lopez", "My Bookings", "My Courses", "My Session", "Favourites", "Notifications", "My subscription",
                "My packages", "My profile", "Invite a friend", "Support", "Announcements", "ENG")) assertTrue(label, sees(home, label))
        // A logged-in user must not be offered Sign in.
        assertFalse(sees(home, "Sign in"))

        // Each open starts a new activity from the same home; some rows are recognised by the
        // activity's type and others by the fragment placed in the new activity's frame_next.
        assertTrue(open(home, R.id.llMyBooking) is MyBookingActivity)
        assertTrue(frame(open(home, R.id.llCources), R.id.frame_next) is MyCoursesFragment)
        assertTrue(frame(open(home, R.id.mySession), R.id.frame_next) is MyEnrollSessionFragment)
        assertTrue(open(home, R.id.llBookmark) is BookmarkActivity)
        assertTrue(frame(open(home, R.id.notificationRL), R.id.frame_next) is NotificationFragment)
        assertTrue(frame(open(home, R.id.subscriptionRL), R.id.frame_next) is MySubscriptionFragment)
        assertTrue(frame(open(home, R.id.mypackagesRL), R.id.frame_next) is MyPackagesFragment)
        assertTrue(open(home, R.id.llMyProfile) is ProfileActivity)
        assertTrue(open(home, R.id.tvLanguage) is ChangeLanguageActivity)
        assertTrue(open(home, R.id.llTellFiend) is TellFriendActivity)
        assertTrue(open(home, R.id.llSupport) is FuguChatActivity)
        assertTrue(sees(open(home, R.id.announcementRL) as CampaignActivity, "No announcements yet"))
    }

    @Test
    fun aGuestHasNoAccountRowsAndSignsInFromTheMenu() {
        HippoConfig.clearHippoData(null) // a fresh install: no chat user from an earlier test's log-in
        val home = more(home(guest = true))
        // A guest must see the rows that need no account and none of the account rows.
        for (label in listOf("Sign in", "Invite a friend", "Support", "Announcements", "ENG")) assertTrue(label, sees(home, label))
        for (label in listOf("My profile", "Notifications", "My Bookings")) assertFalse(label, sees(home, label))
        assertTrue(open(home, R.id.llSupport) is FuguChatActivity)

        tap(home, R.id.tvSignIN)
        // Peeking keeps the intent queued for run.next while exposing the request code the home
        // page used.
        val signIn = shadowOf(home).peekNextStartedActivityForResult()
        assertEquals(Codes.Request.OPEN_AFTER_LOGIN, signIn.requestCode)
        val login = run.next(home) as LoginSignUpActivity
        logIn(login, "ana@example.com", "secret12")
        // Robolectric does not deliver a finished activity's result to its caller, so once login
        // finishes the test hands it to the home page with the login's own result code.
        run.until("the login to hand back") { login.isFinishing }
        shadowOf(home).receiveResult(signIn.intent, shadowOf(login).resultCode, Intent())
        run.idle()
        // The same home activity, with no new launch, must now show the account rows.
        assertTrue(sees(home, "Ana Lopez"))
        assertTrue(sees(home, "My profile"))
        assertFalse(sees(home, "Sign in"))
    }

    // ---- profile ----

    private fun profile(): ProfileActivity {
        // The profile opens with the read-only ViewProfileFragment in frame_profile; the editors
        // are swapped into that same frame.
        val profile = open(more(home()), R.id.llMyProfile) as ProfileActivity
        assertTrue(frame(profile, R.id.frame_profile) is ViewProfileFragment)
        return profile
    }

    private fun text(a: Activity, id: Int) = a.findViewById<EditText>(id).text.toString()

    @Test
    fun theProfileShowsTheCustomerAndSavesAnEditedNameAndPhone() {
        val profile = profile()
        assertEquals("ana@example.com", text(profile, R.id.etEmail))
        assertEquals("Ana", text(profile, R.id.etName))
        assertEquals("******", text(profile, R.id.etOldPassword))

        tap(profile, R.id.btnProfileEdit)
        assertTrue(frame(profile, R.id.frame_profile) is UpdateProfileFragment)
        // A name of one space must count as empty: the save is refused with a toast and the stored
        // given name stays as it was.
        type(profile, R.id.updateGivenNameET, " ")
        tap(profile, R.id.updateSaveBT)
        assertEquals("Please fill in name", ShadowToast.getTextOfLatestToast())
        assertEquals("Ana", customer("ana@example.com")["given_name"].asString)

        type(profile, R.id.updateGivenNameET, "Anna")
        // Country code and number are typed apart and stored as one string joined by a space, so
        // +34 and 600111222 become +34 600111222; the view shows them split again.
        type(profile, R.id.updateCountryCodeET, "+34")
        type(profile, R.id.updatePhoneET, "600111222")
        tap(profile, R.id.updateSaveBT)
        run.until("the profile again") { frame(profile, R.id.frame_profile) is ViewProfileFragment }
        assertEquals("Anna", customer("ana@example.com")["given_name"].asString)
        assertEquals("+34 600111222", customer("ana@example.com")["phone_number"].asString)
        assertEquals("Anna", text(profile, R.id.etName))
        assertEquals("+34", text(profile, R.id.etCountryCode))
        assertEquals("600111222", text(profile, R.id.etPhone))
    }

    @Test
    fun aPhoneNumberWithSpacesIsShownAndSavedWhole() {
        // The stored number has a space inside its national part, so splitting after the country
        // code must keep 7700 900123 whole.
        customer("ana@example.com").addProperty("phone_number", "+44 7700 900123")
        val profile = profile()
        assertEquals("7700 900123", text(profile, R.id.etPhone))
        tap(profile, R.id.btnProfileEdit)
        assertEquals("7700 900123", text(profile, R.id.updatePhoneET))
        // Saving with no edit must write back the very same string, inner space included.
        tap(profile, R.id.updateSaveBT)
        run.until("the profile again") { frame(profile, R.id.frame_profile) is ViewProfileFragment }
        assertEquals("+44 7700 900123", customer("ana@example.com")["phone_number"].asString)
    }

    @Test
    fun theAdditionalInformationIsSavedToTheAccount() {
        val profile = profile()
        // additionalBT swaps in UpdateFieldsFragment, whose inputs are built at run time inside
        // updateFieldsLL, so they are found by search rather than by id.
        tap(profile, R.id.additionalBT)
        assertTrue(frame(profile, R.id.frame_profile) is UpdateFieldsFragment)
        interests(profile).setText("Yoga and running")
        tap(profile, R.id.updateFieldsSaveBT)
        run.until("the profile again") { frame(profile, R.id.frame_profile) is ViewProfileFragment }
        val values = customer("ana@example.com").getAsJsonArray("custom_field_values").map { it.asJsonObject }
        // single throws when field 1 has no value or more than one, so the save must replace the
        // value rather than add another.
        assertEquals("Yoga and running", values.single { it["custom_field_id"].asInt == 1 }["text_value"].asString)

        // opened again, the field shows what was saved
        tap(profile, R.id.additionalBT)
        assertEquals("Yoga and running", interests(profile).text.toString())
    }

    /** The first field of the additional information, once the saved values have arrived. */
    private fun interests(profile: Activity): EditText {
        // The inputs appear only after their data has arrived, so the search is repeated through
        // run.until before its non-null result is taken.
        run.until("the fields") { firstEditText(profile.findViewById(R.id.updateFieldsLL)) != null }
        return firstEditText(profile.findViewById(R.id.updateFieldsLL))!!
    }

    /**
     * Depth-first with children in order, so the first EditText in layout order wins; the lazy
     * sequence stops at the first match.
     */
    private fun firstEditText(v: View): EditText? = if (v is EditText) v
        else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { firstEditText(v.getChildAt(it)) }.firstOrNull() else null

    // ---- language ----

    private fun languages(a: Activity): RecyclerView {
        val list = a.findViewById<RecyclerView>(R.id.languageRC)
        // The list must hold exactly two rows before it is returned; a null adapter counts as
        // none.
        run.until("the languages") { (list.adapter?.itemCount ?: 0) == 2 }
        return list
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows not laid out, so every row must be on
     * screen; single demands exactly one row holding the name.
     */
    private fun row(list: RecyclerView, name: String): View = (0 until list.adapter!!.itemCount)
        .map { list.findViewHolderForAdapterPosition(it)!!.itemView }.single { AppRun.find(it, name) != null }

    @Test
    fun choosingSpanishChangesTheAccountTheAppAndTheChat() {
        val language = open(more(home()), R.id.tvLanguage)
        val list = languages(language)
        assertTrue(sees(language, "Español"))
        // For a logged-in user the choice must reach the server's locale, the saved device locale
        // and the chat library's user data before the app restarts into LoginSignUpActivity.
        row(list, "Spanish").performClick()
        run.until("the app's restart") { shadowOf(language).peekNextStartedActivity()?.component?.className == LoginSignUpActivity::class.java.name }
        assertEquals("es", customer("ana@example.com")["locale"].asString)
        assertEquals("es", Dependencies.getLocale(language))
        assertEquals("es", HippoConfig.getInstance().userData.lang)

        // The restart goes through the login activity, which then starts the home page with no
        // input from the test.
        val restart = run.next(language)
        run.until("home") { shadowOf(restart).peekNextStartedActivity() != null }
        val home = more(run.next(restart) as HomePageActivity)
        // The restarted home must run with es as its configuration's language, and the menu's
        // language label must change with it.
        assertEquals("es", home.resources.configuration.locale.language)
        assertTrue(sees(home, "SPA"))
    }

    @Test
    fun aGuestsChoiceStaysOnTheDeviceAndALanguageTheServerNoLongerHasChangesNothing() {
        val guestLanguage = open(more(home(guest = true)), R.id.tvLanguage)
        // A guest has no account to update, so only the device settings are checked;
        // nextStartedActivity takes the restart out of the queue.
        row(languages(guestLanguage), "Spanish").performClick()
        run.idle()
        assertEquals("es", Dependencies.getLocale(guestLanguage))
        assertEquals("Spanish", Dependencies.getStringLocale(guestLanguage))
        assertEquals(LoginSignUpActivity::class.java.name, shadowOf(guestLanguage).nextStartedActivity.component!!.className)

        val language = open(more(home()), R.id.tvLanguage)
        val list = languages(language)
        // The second server locale is removed after the list has loaded, so the row is still on
        // screen but its choice is refused; the device locale must stay en and no activity may
        // start.
        run.server.db.getAsJsonArray("locales").remove(1)
        row(list, "Spanish").performClick()
        run.until("the server's refusal") { sees(language, "This language is not available") }
        assertEquals("en", Dependencies.getLocale(language))
        assertEquals(null, shadowOf(language).peekNextStartedActivity())
    }

    // ---- invite a friend ----

    @Test
    fun inviteAFriendSharesTheAppsTextAndLink() {
        val invite = open(more(home(guest = true)), R.id.llTellFiend)
        // The invite text joins the app's sentence with the share link from the app config.
        assertTrue(sees(invite, "Join me on the marketplace https://rental.example/app"))
        tap(invite, R.id.tellFriendInviteBT)
        val chooser = shadowOf(invite).nextStartedActivity
        // The share intent is wrapped in a chooser; the inner intent sits in EXTRA_INTENT and must
        // carry the same text the screen shows.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Join me on the marketplace https://rental.example/app", send.getStringExtra(Intent.EXTRA_TEXT))

        // with no share link of its own the app's store link is shared
        run.server.db.getAsJsonObject("app_config").addProperty("share_app_link", "")
        run.server.db.getAsJsonObject("app_config").addProperty("store_link", "https://store.example/app")
        // A fresh launch reads the edited app config; the first invite screen has already shown
        // its text.
        val again = open(more(home(guest = true)), R.id.llTellFiend)
        assertTrue(sees(again, "Join me on the marketplace https://store.example/app"))
    }

    // ---- tutorial ----

    @Test
    fun theFirstLaunchShowsTheTutorialThenTheLoginAndLaterLaunchesDoNot() {
        // Clearing the tutorial flag makes this launch count as the first one.
        Dependencies.saveAppTutorial(RuntimeEnvironment.getApplication(), false)
        val start = run.launch()
        run.until("the tutorial") { shadowOf(start).peekNextStartedActivity()?.component?.className == TutorialActivity::class.java.name }
        // The launch activity must finish itself once it has started the tutorial.
        assertTrue(start.isFinishing)
        val tutorial = run.next(start)
        val pager = tutorial.findViewById<ViewPager>(R.id.tutorialViewpager)
        // The pager has three pages; setting currentItem and idling lets each page's text be
        // checked in turn.
        assertEquals(3, pager.adapter!!.count)
        assertTrue(sees(tutorial, "Find experts you can trust"))
        pager.currentItem = 1
        run.idle()
        assertTrue(sees(tutorial, "Book a consultation in a few taps"))
        pager.currentItem = 2
        run.idle()
        assertTrue(sees(tutorial, "Get Posts from experts you follow"))

        // Get started must open the login at the e-mail screen, skipping the welcome screen, and
        // set the saved tutorial flag.
        tap(tutorial, R.id.getStartBT)
        val login = run.next(tutorial) as LoginSignUpActivity
        assertTrue(shown(login) is LoginByEmailFragment)
        assertTrue(Dependencies.getAppTutorial(login))

        // With the flag now set, a second launch goes straight to the welcome screen.
        val later = run.launch()
        run.until("the welcome screen") { shown(later) is WelcomeFragment }
    }
}
