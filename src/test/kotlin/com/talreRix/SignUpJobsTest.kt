package com.talreRix

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talreRix.activity.LinkedInLoginActivity
import com.talreRix.activity.NextActivity
import com.talreRix.activity.SignUpActivity
import com.talreRix.activity.SignUpAdditionalFieldActivity
import com.talreRix.activity.WebViewActivity
import com.talreRix.appdata.Keys
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.EmailConfirmationFragment
import com.talreRix.fragments.login.LoginByEmailFragment
import com.talreRix.fragments.login.LoginSignUpActivity
import com.talreRix.fragments.login.PasswordFragment
import com.talreRix.fragments.login.WelcomeFragment
import com.talreRix.fragments.login.socialLogin.FacebookLoginData
import com.talreRix.questions.QuestionsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * Issue 8/16: sign up by e-mail (form, questions, e-mail confirmation, plans), sign up with custom
 * fields, and the social log-ins. Google, Facebook and LinkedIn themselves can't answer here: each test
 * hands the app what the service would hand back, at the point where the service would.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpJobsTest {
    private lateinit var run: AppRun
    private val config: JsonObject get() = run.server.db.getAsJsonObject("app_config")

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    // ---- driving the screens ----

    private fun tap(view: View) {
        view.performClick()
        run.idle()
    }

    private fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun shows(activity: Activity, text: String) = AppRun.texts(activity).any { it.contains(text) }

    private fun item(list: RecyclerView, position: Int): View {
        run.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs the main looper on for the given time (the screens' delayed steps). */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** From the launcher to the e-mail log-in screen. */
    private fun loginScreen(): LoginSignUpActivity {
        val start = run.launch()
        run.until("the welcome screen") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment }
        tap(start, R.id.btnSignUp)
        run.until("the log-in screen") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is LoginByEmailFragment }
        return start
    }

    private fun loginFragment(start: LoginSignUpActivity) =
        start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) as LoginByEmailFragment

    /** An unknown address on the log-in screen opens the sign-up form. */
    private fun signUpForm(email: String): SignUpActivity {
        val start = loginScreen()
        type(start, R.id.emailET, email)
        tap(start, R.id.continueBT)
        run.until("the sign-up form") { shadowOf(start).peekNextStartedActivity() != null }
        return run.next(start) as SignUpActivity
    }

    private fun fillForm(form: SignUpActivity, password: String = "garden7") {
        type(form, R.id.etFullName, "Nia")
        type(form, R.id.etLastName, "Park")
        type(form, R.id.etPasswordSignup, password)
        form.findViewById<CheckBox>(R.id.cbTermsAndCondition).isChecked = true
    }

    /** The form filled in and sent on to the questions. */
    private fun questions(email: String): QuestionsActivity {
        val form = signUpForm(email)
        fillForm(form)
        tap(form, R.id.btnSignUp)
        return run.next(form) as QuestionsActivity
    }

    /** Answers goal and gender and keeps the pickers' answers to the last question. */
    private fun answerAll(questions: QuestionsActivity) {
        tap(item(questions.findViewById(R.id.optionRC), 1).findViewById(R.id.rl1))
        tap(questions, R.id.tvContinue)
        tap(questions, R.id.cvFemale)
        repeat(5) { tap(questions, R.id.tvContinue) }
    }

    private fun customer(email: String): JsonObject =
        run.server.db.getAsJsonArray("customers").map { it.asJsonObject }.first { it.get("email").asString == email }

    private fun answers(c: JsonObject): Map<Int, String> = c.getAsJsonArray("custom_field_values").associate {
        val v = it.asJsonObject
        v.get("custom_field_id").asInt to (v.get("text_value") ?: v.get("numeric_value") ?: v.get("selected_option_ids")
            ?: v.get("file_upload_value") ?: v.get("date_value(1i)")).toString().replace("\"", "")
    }

    /** Only the person fields with these ids stay in the community's config. */
    private fun keepPersonFields(vararg ids: Int) {
        val kept = JsonArray()
        config.getAsJsonArray("person_custom_field").filter { it.asJsonObject.get("id").asInt in ids }.forEach { kept.add(it) }
        config.add("person_custom_field", kept)
    }

    /** Which activity the given one started last. */
    private fun started(activity: Activity): String? = shadowOf(activity).peekNextStartedActivity()?.component?.className

    private fun untilStarted(activity: Activity, type: Class<*>) =
        run.until(type.simpleName) { started(activity) == type.name }

    // ---- sign up by e-mail ----

    @Test
    fun signUpByEmailAnswersTheQuestionsAndTheNewAccountCanLogIn() {
        val form = signUpForm("nia@example.com")
        assertEquals("nia@example.com", form.findViewById<EditText>(R.id.etEmailSignUp).text.toString())
        fillForm(form)
        tap(form, R.id.btnSignUp)
        val questions = run.next(form) as QuestionsActivity
        assertTrue(shows(questions, "What is your goal?"))
        answerAll(questions)
        untilStarted(questions, HomePageActivity::class.java)

        val nia = customer("nia@example.com")
        assertEquals("Nia", nia.get("given_name").asString)
        assertEquals(mapOf(301 to "[3012]", 302 to "[3022]", 303 to "25", 304 to "5Ft1in", 305 to "80", 306 to "4"), answers(nia))

        // another phone: the new account logs in with its address and password
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit().clear().commit()
        val start = loginScreen()
        type(start, R.id.emailET, "nia@example.com")
        tap(start, R.id.continueBT)
        run.until("the password") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is PasswordFragment }
        type(start, R.id.passwordET, "garden7")
        tap(start, R.id.btnContinue)
        untilStarted(start, HomePageActivity::class.java)
    }

    @Test
    fun theFormStopsAtEachMistakeAndTheServerRefusesATakenAddress() {
        keepPersonFields() // no questions: the form signs up itself
        val form = signUpForm("nia@example.com")
        fillForm(form, password = "abc")
        type(form, R.id.etFullName, " ")
        tap(form, R.id.btnSignUp)
        assertTrue(shows(form, "Please enter your first name."))
        type(form, R.id.etFullName, "Nia")
        tap(form, R.id.btnSignUp)
        assertTrue(shows(form, form.getString(R.string.please_enter_a_valid_password)))
        type(form, R.id.etPasswordSignup, "garden7")
        form.findViewById<CheckBox>(R.id.cbTermsAndCondition).isChecked = false
        tap(form, R.id.btnSignUp)
        assertTrue(shows(form, form.getString(R.string.please_accept_terms_conditions)))
        assertNull(started(form))

        form.findViewById<CheckBox>(R.id.cbTermsAndCondition).isChecked = true
        type(form, R.id.etEmailSignUp, "ana@example.com")
        tap(form, R.id.btnSignUp)
        run.until("the server's refusal") { shows(form, "An account with this e-mail already exists") }
        assertTrue(form.findViewById<EditText>(R.id.etEmailSignUp).isEnabled)
        assertEquals(2, run.server.db.getAsJsonArray("customers").size())
    }

    @Test
    fun theQuestionsNeedAGoalAndAGenderAndSkipSignsUpWithoutAnswers() {
        val questions = questions("nia@example.com")
        tap(questions, R.id.tvContinue)
        assertEquals("Please select your goal", ShadowToast.getTextOfLatestToast())
        tap(item(questions.findViewById(R.id.optionRC), 0).findViewById(R.id.rl1))
        tap(questions, R.id.tvContinue)
        tap(questions, R.id.tvContinue)
        assertEquals("Please select your gender", ShadowToast.getTextOfLatestToast())
        tap(questions, R.id.tvBack)
        tap(questions, R.id.skipTV)
        untilStarted(questions, HomePageActivity::class.java)
        assertEquals(emptyMap<Int, String>(), answers(customer("nia@example.com")))
    }

    @Test
    fun aCommunityThatSellsPlansOpensThePlansAfterSignUp() {
        keepPersonFields()
        config.addProperty("skip_subscription_customer_app", false)
        val form = signUpForm("nia@example.com")
        fillForm(form)
        tap(form, R.id.btnSignUp)
        untilStarted(form, NextActivity::class.java)
        val plans = shadowOf(form).peekNextStartedActivity()
        assertEquals(Keys.SCREEN_TYPES.SUBSCRIPTION_BUY, plans.getIntExtra("profileScreenOpen", 0))
        assertEquals(false, customer("nia@example.com").get("subscription_plan_bought").asBoolean)
    }

    @Test
    fun withEmailConfirmationTheAccountWaitsForTheLink() {
        config.addProperty("skip_email_confirmation", false)
        val questions = questions("nia@example.com")
        answerAll(questions)
        run.until("the e-mail confirmation") {
            questions.supportFragmentManager.fragments.any { it is EmailConfirmationFragment }
        }
        val dialog = questions.supportFragmentManager.fragments.first { it is EmailConfirmationFragment } as EmailConfirmationFragment
        tap(dialog.requireView().findViewById(R.id.goToBT))
        val login = run.next(questions) as LoginSignUpActivity
        run.until("the log-in screen") { login.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is LoginByEmailFragment }
        type(login, R.id.emailET, "nia@example.com")
        tap(login, R.id.continueBT)
        run.until("the reminder") { shows(login, login.getString(R.string.kindly_confirm_your_email_by_visiting_your_email_inbox)) }
    }

    // ---- sign up with custom fields (a new LinkedIn member completes the account) ----

    /** The account the marketplace's web side makes when LinkedIn answers for a new member. */
    private fun linkedInMember(email: String, new: Boolean): JsonObject {
        val id = run.server.db.getAsJsonArray("customers").size() + 10
        val row = JsonParser.parseString("""{"id":$id,"person_id":"p-$id","community_id":"6022","email":"$email","given_name":"Lee",
            "family_name":"Moss","image":"","email_status":"accepted","membership_status":"${if (new) "pending_consent" else "accepted"}",
            "has_signup":${if (new) 1 else 0},"has_subscription_plans":false,"subscription_plan_bought":false,"subscription_expired":false,
            "session_token":"li-$id","person_locale":{"ident":"en","name":"en","android_ident":"en"}}""").asJsonObject
        run.server.db.getAsJsonArray("customers").add(row)
        return row
    }

    /** The LinkedIn screen from the log-in screen, and the connect page it loads. */
    private fun linkedIn(): LinkedInLoginActivity {
        config.addProperty("linkedin_connect_enabled", true)
        val start = loginScreen()
        tap(start, R.id.tvLinkedIn)
        val linkedIn = run.next(start) as LinkedInLoginActivity
        val web = linkedIn.findViewById<WebView>(R.id.wvWebsite)
        run.until("the connect page") { shadowOf(web).lastLoadedUrl != null }
        assertEquals("https://rental.example//linkedin/connect?community_id=6022", shadowOf(web).lastLoadedUrl)
        return linkedIn
    }

    /** LinkedIn's connect page ends on the marketplace's success address, as the page would. */
    private fun connected(linkedIn: LinkedInLoginActivity, member: JsonObject) {
        val url = "https://rental.example/linkedin_connect_success?session_token=${member.get("session_token").asString}" +
            "&person_id=${member.get("person_id").asString}&has_signup=${member.get("has_signup")}" +
            "&membership_status=${member.get("membership_status").asString}"
        val web = linkedIn.findViewById<WebView>(R.id.wvWebsite)
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        run.idle()
    }

    // ---- social log-in ----

    @Test
    fun linkedInLogsAKnownMemberIn() {
        val linkedIn = linkedIn()
        connected(linkedIn, linkedInMember("lee@example.com", new = false))
        assertNull(started(linkedIn))
        later(2000) // the success page shows for two seconds
        untilStarted(linkedIn, HomePageActivity::class.java)
    }

}
