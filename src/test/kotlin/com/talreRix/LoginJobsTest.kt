/*
 * Robolectric tests that drive the app's real login, password-reset, guest, server-switch, log-out
 * and account-deletion screens against the server data held in run.server.db, which each test
 * seeds or edits first and inspects afterwards. Every test gets a new AppRun from setUp, which
 * tearDown stops. The helpers act on whatever fragment sits in the login container: signIn reaches
 * the e-mail or phone screen from the launcher, and logIn walks the address and password screens.
 * Wherever the app works asynchronously, the next step waits with run.until on a condition named
 * for what is awaited.
 */
package com.talreRix

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.IntentFilter
import android.content.pm.Signature
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.mukesh.countrypicker.CountryPicker
import com.talreRix.activity.NextActivity
import com.talreRix.activity.SignUpActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.appdata.Keys
import com.talreRix.dialog.SelectBuildTypeFragment
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.EmailConfirmationFragment
import com.talreRix.fragments.login.LoginByEmailFragment
import com.talreRix.fragments.login.LoginOtpFragment
import com.talreRix.fragments.login.LoginSignUpActivity
import com.talreRix.fragments.login.OTPFragment
import com.talreRix.fragments.login.OtpLoginActivity
import com.talreRix.fragments.login.PasswordFragment
import com.talreRix.fragments.login.WelcomeFragment
import com.talreRix.fragments.subscription.SubscriptionFragment
import com.talreRix.questions.QuestionsActivity
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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

/** Logging in by e-mail or phone, forgot password, guest, switch server, log out and delete account. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private lateinit var run: AppRun
    /**
     * A getter, not a stored value: every read fetches the app_config object out of the db, and
     * Gson hands back the member itself, so addProperty here edits the server's config in place.
     */
    private val config: JsonObject get() = run.server.db.getAsJsonObject("app_config")

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    /**
     * Null when the container is empty; tests use is or as on the result to tell which login
     * screen is up.
     */
    private fun shown(a: FragmentActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.frame_login_signup)
    /**
     * Peeking leaves the intent queued, so a later run.next or peek in the same test can still see
     * it.
     */
    private fun started(a: Activity): String? = shadowOf(a).peekNextStartedActivity()?.component?.className
    /**
     * Substring match over every text AppRun.texts finds, so a partial server message is enough.
     */
    private fun sees(a: Activity, text: String) = AppRun.texts(a).any { it.contains(text) }

    private fun tap(f: Fragment, id: Int) {
        // The view is looked up afresh in the fragment given, so callers pass shown(...) again
        // after a screen change.
        f.requireView().findViewById<View>(id).performClick()
        // Idling after the click lets work posted by the click handler run before the test checks
        // anything.
        run.idle()
    }

    /**
     * No idle here: the caller's next tap, or a run.until, is what lets the app react to the new
     * text.
     */
    private fun type(f: Fragment, id: Int, text: String) = f.requireView().findViewById<EditText>(id).setText(text)

    /**
     * Returns the db's own customer object, so apply/addProperty on it changes the account the
     * server answers with; throws if no customer has that e-mail.
     */
    private fun customer(email: String) = run.server.db.getAsJsonArray("customers").map { it.asJsonObject }
        .first { it.get("email").asString == email }

    /** From the launcher: the welcome screen's Sign in. */
    private fun signIn(): LoginSignUpActivity {
        val activity = run.launch()
        run.until("the welcome screen") { shown(activity) is WelcomeFragment }
        tap(shown(activity)!!, R.id.btnSignIn)
        return activity
    }

    /** On the e-mail login screen: the address, Continue, then the password screen's password and Continue. */
    private fun logIn(activity: LoginSignUpActivity, email: String, password: String) {
        // shown(activity) is re-read at each step because Continue replaces the e-mail fragment
        // with the password fragment.
        type(shown(activity)!!, R.id.emailET, email)
        tap(shown(activity)!!, R.id.continueBT)
        run.until("the password screen") { shown(activity) is PasswordFragment }
        type(shown(activity)!!, R.id.passwordET, password)
        tap(shown(activity)!!, R.id.btnContinue)
    }

    /** A device's app has a signing certificate (the code's SMS carries a hash of it); Robolectric's has none. */
    private fun signed() {
        val app = RuntimeEnvironment.getApplication()
        // The package info is changed in place, so later package-manager lookups for the app in
        // the same test see this signature.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c0d"))
    }

    /** On a device Play services starts the SMS Retriever and the code screen registers its receiver; Robolectric has none. */
    private fun retrieverStarted(screen: OTPFragment) {
        // The receiver is a by-lazy property, so its backing field carries the $delegate suffix;
        // reading value builds the receiver if it doesn't exist yet.
        val receiver = OTPFragment::class.java.getDeclaredField("smsBroadcastReceiver\$delegate").apply { isAccessible = true }.get(screen) as Lazy<*>
        // Registered on the fragment's activity with the SMS_RETRIEVED_ACTION filter, so
        // broadcasts of that action reach the code screen.
        screen.requireActivity().registerReceiver(receiver.value as BroadcastReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION))
    }

    private fun yes() {
        // Clicks the positive button of the most recently shown AlertDialog, then idles so the
        // confirmed action runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        run.idle()
    }

    @Test
    fun logInByEmailAndTheSessionSurvivesARestart() {
        val activity = signIn()
        logIn(activity, "ana@example.com", "secret12")
        run.until("the home page") { started(activity) == HomePageActivity::class.java.name }
        assertEquals("p-1", Dependencies.getPersonID(activity))
        // The stored token must match the one the server saved for ana, so the app is keeping the
        // server's token, not one it made up.
        assertEquals(customer("ana@example.com").get("session_token").asString, Dependencies.getSessionToken(activity))
        // Moves past the home page the login started, so the relaunch below is checked on its own.
        run.next(activity)

        val restarted = run.launch()
        // A fresh launch must reach the home page with no typing, using only the session stored by
        // the first login.
        run.until("the splash's log-in by person id") { started(restarted) == HomePageActivity::class.java.name }
        assertFalse(shown(restarted) is WelcomeFragment)
    }

    @Test
    fun theEmailScreensRefuseAnEmptyOrBadAddressAndAWrongPassword() {
        val activity = signIn()
        // Kept as a reference: after the back press below the same e-mail fragment is on screen
        // again.
        val login = shown(activity)!!
        tap(login, R.id.continueBT)
        run.until("the empty address message") { sees(activity, "Please enter your email address.") }
        type(login, R.id.emailET, "ana@example")
        tap(login, R.id.continueBT)
        run.until("the bad address message") { sees(activity, "Please enter a valid email address.") }
        type(login, R.id.emailET, "ana@example.com")
        tap(login, R.id.continueBT)
        run.until("the password screen") { shown(activity) is PasswordFragment }
        type(shown(activity)!!, R.id.passwordET, "wrong1")
        tap(shown(activity)!!, R.id.btnContinue)
        run.until("the server's message") { sees(activity, "The password you entered is incorrect") }
        assertFalse(Dependencies.isUserLogin(activity))
        // A refused password leaves the stored login unset and starts no activity.
        assertEquals(null, started(activity))

        // an address with no account goes on to sign-up
        activity.onBackPressed()
        // Idling lets the pop back from the password screen finish before the address is typed.
        run.idle()
        type(login, R.id.emailET, "new@example.com")
        tap(login, R.id.continueBT)
        run.until("sign-up") { started(activity) == SignUpActivity::class.java.name }
        // The typed address goes to sign-up as the email extra.
        assertEquals("new@example.com", shadowOf(activity).peekNextStartedActivity().getStringExtra("email"))
    }

    @Test
    fun forgotPasswordSendsTheLinkAndLeadsBackToTheLoginScreen() {
        val activity = signIn()
        type(shown(activity)!!, R.id.emailET, "ben@example.com")
        tap(shown(activity)!!, R.id.continueBT)
        run.until("the password screen") { shown(activity) is PasswordFragment }
        tap(shown(activity)!!, R.id.frogotPasswordTV)
        // The forgot-password screen is a separate activity, so its views are found on it rather
        // than on a fragment.
        val forgot = run.next(activity)
        forgot.findViewById<View>(R.id.btnSend).performClick()
        run.until("the empty address message") { sees(forgot, "Please Enter your Email") }
        forgot.findViewById<EditText>(R.id.etEmailForgotPassword).setText("nobody@example.com")
        forgot.findViewById<View>(R.id.btnSend).performClick()
        run.until("the server's message") { sees(forgot, "There is no account with this e-mail") }
        forgot.findViewById<EditText>(R.id.etEmailForgotPassword).setText("ben@example.com")
        forgot.findViewById<View>(R.id.btnSend).performClick()
        var confirmation: EmailConfirmationFragment? = null
        run.until("the e-mail confirmation") {
            // The confirmation is searched for among the fragments on each poll and kept in
            // confirmation; waiting for its view ensures goToBT can be found.
            confirmation = (forgot as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<EmailConfirmationFragment>().firstOrNull()
            confirmation?.view != null
        }
        // The server recorded exactly one reset here, for ben, not for the unknown address tried
        // before.
        assertEquals("ben@example.com", run.server.db.getAsJsonArray("password_resets")[0].asJsonObject.get("email").asString)

        tap(confirmation!!, R.id.goToBT)
        // Go to leaves the reset activity for a new login activity that opens on the e-mail
        // screen.
        val login = run.next(forgot) as LoginSignUpActivity
        assertTrue(shown(login) is LoginByEmailFragment)
    }

    @Test
    fun logInByPhoneWithTheCodeTheServerIssued() {
        // With this flag the welcome screen's Sign in leads to the phone screen, as the cast below
        // expects.
        config.addProperty("otp_flow_enabled", true)
        signed()
        val activity = signIn()
        val phone = shown(activity) as LoginOtpFragment
        tap(phone, R.id.countryCodeLL)
        // The picker is a child fragment found by its tag, and its root view is the list of
        // countries.
        val picker = phone.childFragmentManager.findFragmentByTag("COUNTRY_PICKER") as CountryPicker
        val list = picker.requireView() as ListView
        // The row is chosen by its adapter item text rather than by a fixed position, so the order
        // of the list doesn't matter.
        val us = (0 until list.adapter.count).first { list.adapter.getItem(it) == "United States (+1)" }
        list.performItemClick(list, us, us.toLong())
        run.idle()
        type(phone, R.id.phoneNumberET, "5550100")
        tap(phone, R.id.btnContinue)
        // Waiting for the timer, not just the fragment, means the code screen has started its
        // countdown and the request has gone out.
        run.until("the code screen") { (shown(activity) as? OTPFragment)?.timer != null }
        val otp = run.server.db.getAsJsonArray("otps")[0].asJsonObject
        // The server receives dial code, a space, then the number: "+1" and "5550100" give "+1
        // 5550100".
        assertEquals("+1 5550100", otp.get("phone_no").asString)
        // Typing the issued code is enough; no button is pressed.
        type(shown(activity)!!, R.id.otpET, otp.get("otp").asString)
        run.until("the home page") { started(activity) == HomePageActivity::class.java.name }
        assertEquals("p-1", Dependencies.getPersonID(activity))
        assertEquals("OTP", Dependencies.getLoginBy(activity))
    }

    @Test
    fun thePhoneScreensRefuseAShortNumberAndAWrongCodeAndSendANewNumberToSignUp() {
        config.addProperty("otp_flow_enabled", true)
        signed()
        val activity = signIn()
        val phone = shown(activity) as LoginOtpFragment
        type(phone, R.id.phoneNumberET, "12345")
        tap(phone, R.id.btnContinue)
        // The short-number refusal is a toast raised during the click, so it is checked without
        // waiting.
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast())
        assertTrue(shown(activity) is LoginOtpFragment)

        type(phone, R.id.phoneNumberET, "5550199")
        tap(phone, R.id.btnContinue)
        run.until("the code screen") { (shown(activity) as? OTPFragment)?.timer != null }
        val code = run.server.db.getAsJsonArray("otps")[0].asJsonObject.get("otp").asString
        retrieverStarted(shown(activity) as OTPFragment)
        // Any code that differs from the issued one serves: if the server issued 11111 the test
        // types 22222, otherwise 11111.
        type(shown(activity)!!, R.id.otpET, if (code == "11111") "22222" else "11111")
        run.until("the refusal") { ShadowToast.getTextOfLatestToast() == "The code you entered is incorrect" }
        assertFalse(Dependencies.isUserLogin(activity))

        // The same screen then accepts the right code, and as this number has no account it goes
        // to sign-up.
        type(shown(activity)!!, R.id.otpET, code)
        run.until("sign-up") { started(activity) == SignUpActivity::class.java.name }
        val signUp = shadowOf(activity).peekNextStartedActivity()
        assertEquals("5550199", signUp.getStringExtra("phone_no"))
        // No country was picked in this test, so the screen's default "+91" is what reaches
        // sign-up.
        assertEquals("+91", signUp.getStringExtra("code"))
        assertTrue(signUp.getBooleanExtra("login_type", false))
    }

    @Test
    fun theOtpLoginScreenSendsAndChecksTheCode() {
        // nothing in the app starts this screen: it is opened here as it stands
        signed()
        // setup() takes the activity through create, start and resume, so its views can be used at
        // once.
        val screen = Robolectric.buildActivity(OtpLoginActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.phoneNumberET).setText("5550111")
        screen.findViewById<View>(R.id.sendBtn).performClick()
        // has() is checked first because the otps array may not exist before the first code is
        // issued.
        run.until("the code") { run.server.db.has("otps") && run.server.db.getAsJsonArray("otps").size() > 0 }
        run.until("the code view") { screen.findViewById<View>(R.id.otpFillLL).visibility == View.VISIBLE }
        screen.findViewById<EditText>(R.id.otpET).setText(run.server.db.getAsJsonArray("otps")[0].asJsonObject.get("otp").asString)
        run.until("the questions") { started(screen) == QuestionsActivity::class.java.name }
        // A new person id, p-2, and a start on the questions screen show this phone number was
        // treated as new.
        assertEquals("p-2", Dependencies.getPersonID(screen))
    }

    @Test
    fun aGuestSkipsToHomeAndIsAskedToLogInForWhatNeedsAnAccount() {
        // With the landing page off, Skip goes straight to the home page, which run.next returns.
        config.addProperty("landing_page_enabled", false)
        val activity = signIn()
        tap(shown(activity)!!, R.id.skipTV)
        val home = run.next(activity)
        assertTrue(home is HomePageActivity)
        assertFalse(Dependencies.isUserLogin(home))
        // A guest tapping this card gets the e-mail login screen, offering a way back home,
        // instead of the feature.
        home.findViewById<View>(R.id.cvWeightLoss).performClick()
        val login = run.next(home) as LoginSignUpActivity
        assertTrue(shown(login) is LoginByEmailFragment)
        assertTrue(sees(login, "Back to home"))

        logIn(login, "ana@example.com", "secret12")
        // The guest's login screen finishes with RESULT_OK instead of opening a new home page.
        run.until("the login screen to hand back") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(Dependencies.isUserLogin(login))
    }

    @Test
    fun aLongPressOnTheLoginScreensSwitchesTheServer() {
        // The switch writes these process-wide statics, so they are saved here and restored in
        // finally to keep other tests from seeing the new server.
        val savedCommunityId = Keys.DeviceConst.COMMUNITY_ID
        val savedLabelId = Keys.DeviceConst.LABEL_ID
        val savedAppType = Keys.DeviceConst.APP_TYPE
        val savedHippoServer = Keys.DeviceConst.HIPPO_SERVER
        try {
            val activity = signIn()
            shown(activity)!!.requireView().performLongClick()
            val next = run.next(activity) as NextActivity
            val screen = next.supportFragmentManager.findFragmentById(R.id.frame_next) as SelectBuildTypeFragment
            type(screen, R.id.communityID, "")
            tap(screen, R.id.doneBT)
            assertEquals("Please enter community id", ShadowToast.getTextOfLatestToast())
            type(screen, R.id.communityID, "7000")
            tap(screen, R.id.doneBT)
            // A community id the server doesn't know keeps NextActivity open with the server's
            // message.
            run.until("the server's message") { sees(next, "This marketplace is not available") }
            assertFalse(next.isFinishing)

            // Once the db's community_id is 7000, the same id is accepted and the config it
            // fetches carries the new slogan.
            run.server.db.addProperty("community_id", "7000")
            config.addProperty("slogan", "The other marketplace")
            type(screen, R.id.lableIDET, "42")
            tap(screen, R.id.CONSULTRB)
            tap(screen, R.id.betaRB)
            tap(screen, R.id.doneBT)
            run.until("the new config") { next.isFinishing }
            assertEquals("The other marketplace", Dependencies.getConfig(next).slogan)
            assertEquals(Keys.MARKETPLACE_TYPE.CONSULT, Dependencies.getConfig(next).marketPlaceType)
            assertEquals(42L, Keys.DeviceConst.LABEL_ID)
            // Picking beta sets HIPPO_SERVER to "beta-live", and label 42 is stored as the Long
            // 42.
            assertEquals("beta-live", Keys.DeviceConst.HIPPO_SERVER)

            // the phone login screen has its own long press
            config.addProperty("otp_flow_enabled", true)
            val otp = signIn()
            // The phone screen's long press only queues NextActivity, opened on the build-config
            // screen, which is checked from the intent.
            shown(otp)!!.requireView().performLongClick()
            val intent = shadowOf(otp).peekNextStartedActivity()
            assertEquals(NextActivity::class.java.name, intent.component!!.className)
            assertEquals(Keys.SCREEN_TYPES.BUILD_CONFIG, intent.getIntExtra("profileScreenOpen", -1))
        } finally {
            Keys.DeviceConst.COMMUNITY_ID = savedCommunityId
            Keys.DeviceConst.LABEL_ID = savedLabelId
            Keys.DeviceConst.APP_TYPE = savedAppType
            Keys.DeviceConst.HIPPO_SERVER = savedHippoServer
        }
    }

    @Test
    fun logOutFromThePlanScreenClearsTheSession() {
        // Subscriptions not skipped, plus plans and an expired one on ana's account, make the
        // login end on the plan screen instead of the home page.
        config.addProperty("skip_subscription_customer_app", false)
        customer("ana@example.com").apply {
            addProperty("has_subscription_plans", true)
            addProperty("subscription_expired", true)
        }
        val activity = signIn()
        logIn(activity, "ana@example.com", "secret12")
        run.until("the plan screen") { shown(activity) is SubscriptionFragment }
        val token = Dependencies.getSessionToken(activity)
        tap(shown(activity)!!, R.id.logout)
        assertEquals("Are you sure you want to log out?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        yes()
        run.until("the login screen") { started(activity) == LoginSignUpActivity::class.java.name }
        assertFalse(Dependencies.isUserLogin(activity))
        assertEquals("", Dependencies.getPersonID(activity))
        // The server must hold a different session token after logging out, so the old token is no
        // longer the stored one.
        assertNotEquals(token, customer("ana@example.com").get("session_token").asString)
        val again = run.next(activity) as LoginSignUpActivity
        // The login activity started by log out opens on the welcome screen, as on a first launch.
        run.until("the welcome screen") { shown(again) is WelcomeFragment }
    }

    @Test
    fun deletingTheAccountEndsItAndAPrivateMarketplaceReturnsToTheLoginScreen() {
        config.addProperty("private_marketplace", true)
        // ben is signed in through AppRun before the launch, so the launcher goes straight to the
        // home page.
        run.signIn("ben@example.com")
        val activity = run.launch()
        run.until("the home page") { started(activity) == HomePageActivity::class.java.name }
        val home = run.next(activity)
        // The profile entry is on the last tab, so that tab is selected before llMyProfile is
        // clicked.
        home.findViewById<TabLayout>(R.id.homeTabs).let { it.getTabAt(it.tabCount - 1)!!.select() }
        run.idle()
        home.findViewById<View>(R.id.llMyProfile).performClick()
        val profile = run.next(home)
        profile.findViewById<View>(R.id.deleteAccount).performClick()
        run.idle()
        yes()
        run.until("the login screen") { started(profile) == LoginSignUpActivity::class.java.name }
        assertFalse(Dependencies.isUserLogin(profile))
        // The server marks ben's account deleted_user rather than removing it, and customer()
        // still finds it.
        assertEquals("deleted_user", customer("ben@example.com").get("email_status").asString)

        val login = run.next(profile) as LoginSignUpActivity
        // With private_marketplace on, the login activity opens on the e-mail screen, not the
        // welcome screen.
        assertTrue(shown(login) is LoginByEmailFragment)
        type(shown(login)!!, R.id.emailET, "ben@example.com")
        tap(shown(login)!!, R.id.continueBT)
        // Trying the deleted address again shows the server's message and keeps the e-mail screen
        // up.
        run.until("the deleted account's message") { sees(login, "deleted") }
        assertTrue(shown(login) is LoginByEmailFragment)
    }
}
