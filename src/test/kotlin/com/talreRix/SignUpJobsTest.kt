/*
 * Drives the app's sign-up and social log-in screens under Robolectric and checks the outcome in
 * the server's in-memory db, mostly the customers rows and their custom_field_values. Each test
 * gets a new AppRun in setUp and stops it in tearDown. Tests first edit app_config through config,
 * then walk the screens with the tap, type and wait helpers, and follow each screen the app starts
 * with run.next. Where Google, Facebook or LinkedIn would answer, the test feeds the app that
 * answer directly.
 */
package com.talreRix

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.easyfilepicker.filter.entity.VideoFile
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
import org.junit.Assert.assertArrayEquals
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
 * Sign up by e-mail (form, questions, e-mail confirmation, plans), sign up with custom
 * fields, and the social log-ins. Google, Facebook and LinkedIn themselves can't answer here: each test
 * hands the app what the service would hand back, at the point where the service would.
 */
@RunWith(RobolectricTestRunner::class)
class SignUpJobsTest {
    /**
     * Assigned afresh before every test; reading it before setUp throws because it is lateinit.
     */
    private lateinit var run: AppRun
    /**
     * Re-read from the server's db on every access, so addProperty on it changes the server's own
     * state. Tests make these changes before opening the screens that read the config.
     */
    private val config: JsonObject get() = run.server.db.getAsJsonObject("app_config")

    /**
     * Gives each test its own AppRun, with its own server and app.
     */
    @Before
    fun setUp() {
        run = AppRun()
    }

    /**
     * JUnit runs this after failed tests too, so the app and server are stopped either way.
     */
    @After
    fun tearDown() = run.stop()

    // ---- driving the screens ----

    private fun tap(view: View) {
        // Clicks the view directly. It does not check whether the view is visible.
        view.performClick()
        // Idling after each click lets the work the click posts run, so the next step sees the
        // resulting screen.
        run.idle()
    }

    private fun tap(activity: Activity, id: Int) = tap(activity.findViewById<View>(id))

    /**
     * Only sets the text and does not idle; the following tap does the idling.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * A substring match over every text AppRun.texts finds on the activity, so a longer message
     * containing the text also counts.
     */
    private fun shows(activity: Activity, text: String) = AppRun.texts(activity).any { it.contains(text) }

    private fun item(list: RecyclerView, position: Int): View {
        // Idles first so the list has bound its view holders; otherwise the lookup below can find
        // nothing.
        run.idle()
        // The !! throws when no holder is bound at that position.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Runs the main looper on for the given time (the screens' delayed steps). */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Waits for a message, then lets it slide away as a user reads it before tapping on: a snackbar
     * that waits behind another is held only weakly, and a garbage collection can drop it.
     */
    private fun sees(activity: Activity, text: String) {
        // Advances the clock in 100 ms steps until the message appears, then until it disappears.
        run.until("'$text'") { later(100); shows(activity, text) }
        // Waiting for the message to leave keeps the next message from queuing behind it.
        run.until("'$text' to go") { later(100); !shows(activity, text) }
    }

    /** From the launcher to the e-mail log-in screen. */
    private fun loginScreen(): LoginSignUpActivity {
        // The welcome, log-in and password steps are fragments swapped in the same
        // frame_login_signup container of this one activity.
        val start = run.launch()
        run.until("the welcome screen") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment }
        // On the welcome fragment, btnSignUp leads to the e-mail log-in fragment rather than
        // straight to the form.
        tap(start, R.id.btnSignUp)
        run.until("the log-in screen") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is LoginByEmailFragment }
        return start
    }

    /**
     * Throws ClassCastException if another fragment is showing in the frame.
     */
    private fun loginFragment(start: LoginSignUpActivity) =
        start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) as LoginByEmailFragment

    /** An unknown address on the log-in screen opens the sign-up form. */
    private fun signUpForm(email: String): SignUpActivity {
        val start = loginScreen()
        type(start, R.id.emailET, email)
        tap(start, R.id.continueBT)
        // Waits until the log-in screen has started an activity; run.next then gives that
        // activity, here expected to be the sign-up form.
        run.until("the sign-up form") { shadowOf(start).peekNextStartedActivity() != null }
        return run.next(start) as SignUpActivity
    }

    /**
     * The default password, garden7, is the one the first test later logs in with.
     */
    private fun fillForm(form: SignUpActivity, password: String = "garden7") {
        type(form, R.id.etFullName, "Nia")
        type(form, R.id.etLastName, "Park")
        type(form, R.id.etContact, "5550199")
        type(form, R.id.etPasswordSignup, password)
        // The terms checkbox starts out unchecked, and each tap toggles it, so this leaves it
        // checked; a second tap unchecks it, as theFormStopsAtEachMistake does.
        tap(form, R.id.cbTermsAndCondition)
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
        // Picks the goal option at adapter position 1; rl1 is the part of the row that takes the
        // click.
        tap(item(questions.findViewById(R.id.optionRC), 1).findViewById(R.id.rl1))
        tap(questions, R.id.tvContinue)
        // The gender step needs a choice before it lets the user go on.
        tap(questions, R.id.cvFemale)
        // Five more continues pass the remaining questions with their pickers' preset values. The
        // first test expects these as 303 to 25, 304 to 5Ft1in, 305 to 80 and 306 to 4.
        repeat(5) { tap(questions, R.id.tvContinue) }
    }

    /**
     * Throws NoSuchElementException when no customer has that address.
     */
    private fun customer(email: String): JsonObject =
        run.server.db.getAsJsonArray("customers").map { it.asJsonObject }.first { it.get("email").asString == email }

    /** A customer's answers by field: the chosen option ids, or the text, number, date or file. */
    private fun answers(c: JsonObject): Map<Int, String> = c.getAsJsonArray("custom_field_values").associate {
        // Each value row gives a field id and one string, tried in order: option ids, then date
        // parts, then text, numeric or file value.
        val v = it.asJsonObject
        // Empty ids are dropped. A row whose list holds only empty ids therefore joins to an empty
        // string, not null, and stops there.
        val ids = v.getAsJsonArray("selected_option_ids")?.map { id -> id.asString }?.filter { id -> id.isNotEmpty() }
        // The three parts are joined with dashes, e.g. date_value(1i)=1990, (2i)=05, (3i)=17 gives
        // 1990-05-17; with no parts the result is empty, and ifEmpty turns that into null.
        val date = listOf("1i", "2i", "3i").mapNotNull { k -> v.get("date_value($k)")?.asString }.joinToString("-")
        // firstNotNullOf throws if none of the three keys is present, so every row must carry some
        // value.
        v.get("custom_field_id").asInt to (ids?.joinToString(",") ?: date.ifEmpty { null }
            ?: listOf("text_value", "numeric_value", "file_upload_value").firstNotNullOf { k -> v.get(k)?.asString })
    }

    /** Only the person fields with these ids stay in the community's config. */
    private fun keepPersonFields(vararg ids: Int) {
        // With no ids the new array is empty, and tests use that to make sign-up ask no questions.
        val kept = JsonArray()
        config.getAsJsonArray("person_custom_field").filter { it.asJsonObject.get("id").asInt in ids }.forEach { kept.add(it) }
        // add with an existing key replaces the old array in the config.
        config.add("person_custom_field", kept)
    }

    /** Which activity the given one started last. */
    private fun started(activity: Activity): String? = shadowOf(activity).peekNextStartedActivity()?.component?.className

    /**
     * Compares full class names, so it waits for exactly that activity class.
     */
    private fun untilStarted(activity: Activity, type: Class<*>) =
        run.until(type.simpleName) { started(activity) == type.name }

    // ---- sign up by e-mail ----

    @Test
    fun signUpByEmailAnswersTheQuestionsAndTheNewAccountCanLogIn() {
        // Makes the form show the phone field and the country code picker.
        config.addProperty("show_phone_field", true)
        val form = signUpForm("nia@example.com")
        // The form arrives pre-filled with the address typed on the log-in screen.
        assertEquals("nia@example.com", form.findViewById<EditText>(R.id.etEmailSignUp).text.toString())
        fillForm(form)
        tap(form, R.id.rlCountryCode)
        // The country picker is a fragment tagged COUNTRY_PICKER, and its root view is a ListView.
        val countries = form.supportFragmentManager.findFragmentByTag("COUNTRY_PICKER")!!.requireView() as ListView
        // Searches the list for the exact entry text instead of relying on a fixed position.
        shadowOf(countries).performItemClick((0 until countries.count).first { countries.getItemAtPosition(it) == "Canada (+1)" })
        run.idle()
        tap(form, R.id.btnSignUp)
        val questions = run.next(form) as QuestionsActivity
        assertTrue(shows(questions, "What is your goal?"))
        answerAll(questions)
        untilStarted(questions, HomePageActivity::class.java)

        val nia = customer("nia@example.com")
        assertEquals("Nia", nia.get("given_name").asString)
        // The stored phone is the picked code, a space and the typed number: +1 and 5550199 give
        // +1 5550199.
        assertEquals("+1 5550199", nia.get("phone_number").asString)
        // 301 and 302 hold option ids, 301 from goal position 1 and 302 from the female card; the
        // others are the pickers' preset values.
        assertEquals(mapOf(301 to "3012", 302 to "3022", 303 to "25", 304 to "5Ft1in", 305 to "80", 306 to "4"), answers(nia))

        // another phone: the new account logs in with its address and password
        val app = RuntimeEnvironment.getApplication()
        // packageName plus _preferences is the default SharedPreferences file. Clearing it drops
        // what the first session saved, so the app starts as on another phone.
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit().clear().commit()
        // Marks the tutorial as seen so the launch goes to the welcome screen that loginScreen
        // waits for.
        com.talreRix.appdata.Dependencies.saveAppTutorial(app, true) // its first launch's tutorial seen
        val start = loginScreen()
        type(start, R.id.emailET, "nia@example.com")
        tap(start, R.id.continueBT)
        // A known address leads to PasswordFragment in the same frame, not to the sign-up form.
        run.until("the password") { start.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is PasswordFragment }
        type(start, R.id.passwordET, "garden7")
        tap(start, R.id.btnContinue)
        untilStarted(start, HomePageActivity::class.java)
    }

    @Test
    fun theFormStopsAtEachMistakeAndTheServerRefusesATakenAddress() {
        // With no person fields, tapping the form's sign-up button signs up directly instead of
        // opening the questions.
        keepPersonFields() // no questions: the form signs up itself
        config.addProperty("show_phone_field", true)
        val form = signUpForm("nia@example.com")
        // abc is given as the password so that the password check fails once the name and phone
        // pass.
        fillForm(form, password = "abc")
        // The form checks one thing per tap in this order: first name, phone, password, terms.
        // Each step below corrects one mistake and reveals the next.
        type(form, R.id.etFullName, " ")
        tap(form, R.id.btnSignUp)
        sees(form, "Please enter your first name.")
        type(form, R.id.etFullName, "Nia")
        type(form, R.id.etContact, "")
        tap(form, R.id.btnSignUp)
        sees(form, form.getString(R.string.phone_field_required))
        type(form, R.id.etContact, "5550199")
        tap(form, R.id.btnSignUp)
        sees(form, form.getString(R.string.please_enter_a_valid_password))
        type(form, R.id.etPasswordSignup, "garden7")
        // fillForm already checked the box, so this tap unchecks it and leaves the terms as the
        // only mistake.
        tap(form, R.id.cbTermsAndCondition)
        tap(form, R.id.btnSignUp)
        sees(form, form.getString(R.string.please_accept_terms_conditions))
        // No activity has been started after four refused taps.
        assertNull(started(form))

        tap(form, R.id.cbTermsAndCondition)
        type(form, R.id.etEmailSignUp, "ana@example.com")
        tap(form, R.id.btnSignUp)
        run.until("the server's refusal") { shows(form, "An account with this e-mail already exists") }
        // After the refusal the address field stays editable so it can be changed.
        assertTrue(form.findViewById<EditText>(R.id.etEmailSignUp).isEnabled)
        // The refusal leaves the customers table at two rows.
        assertEquals(2, run.server.db.getAsJsonArray("customers").size())
    }

    @Test
    fun theQuestionsNeedAGoalAndAGenderAndSkipSignsUpWithoutAnswers() {
        val questions = questions("nia@example.com")
        // Continue with no goal selected shows a toast and stays on the goal question.
        tap(questions, R.id.tvContinue)
        assertEquals("Please select your goal", ShadowToast.getTextOfLatestToast())
        tap(item(questions.findViewById(R.id.optionRC), 0).findViewById(R.id.rl1))
        // The first continue moves to the gender question, and the second one, with no gender
        // chosen, is refused.
        tap(questions, R.id.tvContinue)
        tap(questions, R.id.tvContinue)
        assertEquals("Please select your gender", ShadowToast.getTextOfLatestToast())
        tap(questions, R.id.tvBack)
        // Skip signs up from wherever it is tapped and sends no answers, so the customer has no
        // custom_field_values.
        tap(questions, R.id.skipTV)
        untilStarted(questions, HomePageActivity::class.java)
        assertEquals(emptyMap<Int, String>(), answers(customer("nia@example.com")))
    }

    @Test
    fun backAfterARefusedSignUpGoesToTheQuestionBeforeTheLast() {
        val questions = questions("nia@example.com")
        // Added after the questions have opened, so the address is free when the form passes it
        // and taken only when the final sign-up is sent.
        run.server.db.getAsJsonArray("customers").add(customer("ana@example.com").deepCopy().apply { addProperty("email", "nia@example.com") })
        answerAll(questions)
        run.until("the server's refusal") { shows(questions, "An account with this e-mail already exists") }
        tap(questions, R.id.tvBack)
        // After back, the button reads Continue again, showing the screen has left the last
        // question.
        assertEquals("Continue", questions.findViewById<TextView>(R.id.tvContinue).text.toString())
    }

    @Test
    fun aCommunityThatSellsPlansOpensThePlansAfterSignUp() {
        keepPersonFields()
        // With this false, sign-up goes on to the plans instead of the home page.
        config.addProperty("skip_subscription_customer_app", false)
        val form = signUpForm("nia@example.com")
        fillForm(form)
        tap(form, R.id.btnSignUp)
        untilStarted(form, NextActivity::class.java)
        val plans = shadowOf(form).peekNextStartedActivity()
        // NextActivity is told which screen to open through the profileScreenOpen extra; 0 is the
        // fallback when it is absent.
        assertEquals(Keys.SCREEN_TYPES.SUBSCRIPTION_BUY, plans.getIntExtra("profileScreenOpen", 0))
        // The account exists before any plan is bought.
        assertEquals(false, customer("nia@example.com").get("subscription_plan_bought").asBoolean)
    }

    @Test
    fun withEmailConfirmationTheAccountWaitsForTheLink() {
        // Turning the confirmation on makes sign-up end with EmailConfirmationFragment instead of
        // the home page.
        config.addProperty("skip_email_confirmation", false)
        val questions = questions("nia@example.com")
        answerAll(questions)
        run.until("the e-mail confirmation") {
            questions.supportFragmentManager.fragments.any { it is EmailConfirmationFragment }
        }
        val dialog = questions.supportFragmentManager.fragments.first { it is EmailConfirmationFragment } as EmailConfirmationFragment
        tap(dialog.requireView().findViewById(R.id.goToBT))
        // goToBT leads back to the log-in screen.
        val login = run.next(questions) as LoginSignUpActivity
        run.until("the log-in screen") { login.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is LoginByEmailFragment }
        type(login, R.id.emailET, "nia@example.com")
        tap(login, R.id.continueBT)
        // Until the link is followed, logging in with the address shows the reminder instead of
        // the password step.
        run.until("the reminder") { shows(login, login.getString(R.string.kindly_confirm_your_email_by_visiting_your_email_inbox)) }
    }

    // ---- sign up with custom fields (a new LinkedIn member completes the account) ----

    /** The account the marketplace's web side makes when LinkedIn answers for a new member. */
    private fun linkedInMember(email: String, new: Boolean): JsonObject {
        // Ids follow the table size, e.g. two customers give id 12, person_id p-12 and
        // session_token li-12.
        val id = run.server.db.getAsJsonArray("customers").size() + 10
        // A new member is pending_consent with has_signup 1; a known member is accepted with
        // has_signup 0.
        val row = JsonParser.parseString("""{"id":$id,"person_id":"p-$id","community_id":"6022","email":"$email","given_name":"Lee",
            "family_name":"Moss","image":"","email_status":"accepted","membership_status":"${if (new) "pending_consent" else "accepted"}",
            "has_signup":${if (new) 1 else 0},"has_subscription_plans":false,"subscription_plan_bought":false,"subscription_expired":false,
            "session_token":"li-$id","person_locale":{"ident":"en","name":"en","android_ident":"en"}}""").asJsonObject
        run.server.db.getAsJsonArray("customers").add(row)
        return row
    }

    /** The LinkedIn screen from the log-in screen, and the connect page it loads. */
    private fun linkedIn(): LinkedInLoginActivity {
        // The LinkedIn button on the log-in screen is used only while linkedin_connect_enabled is
        // set.
        config.addProperty("linkedin_connect_enabled", true)
        val start = loginScreen()
        tap(start, R.id.tvLinkedIn)
        val linkedIn = run.next(start) as LinkedInLoginActivity
        val web = linkedIn.findViewById<WebView>(R.id.wvWebsite)
        run.until("the connect page") { shadowOf(web).lastLoadedUrl != null }
        // Compared as the exact string the screen loads, including the double slash.
        assertEquals("https://rental.example//linkedin/connect?community_id=6022", shadowOf(web).lastLoadedUrl)
        return linkedIn
    }

    /** LinkedIn's connect page ends on the marketplace's success address, as the page would. */
    private fun connected(linkedIn: LinkedInLoginActivity, member: JsonObject) {
        // The query carries session_token, person_id, has_signup and membership_status. has_signup
        // is the raw JSON number, 1 or 0.
        val url = "https://rental.example/linkedin_connect_success?session_token=${member.get("session_token").asString}" +
            "&person_id=${member.get("person_id").asString}&has_signup=${member.get("has_signup")}" +
            "&membership_status=${member.get("membership_status").asString}"
        visit(linkedIn, url)
    }

    /** The connect page moves on to the address, as LinkedIn's pages would. */
    private fun visit(linkedIn: LinkedInLoginActivity, url: String) {
        val web = linkedIn.findViewById<WebView>(R.id.wvWebsite)
        // Calls the WebView's client as a main-frame redirect would, so the screen's own URL
        // handling runs without any page loading.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // Idles so the work the client starts for the address runs before the caller checks the
        // result.
        run.idle()
    }

    @Test
    fun signUpWithCustomFieldsChecksEachFieldUploadsTheFileAndCompletesTheAccount() {
        // Keeps the goal, age, height, date of birth, topics and certificate fields, the six whose
        // ids are checked at the end.
        keepPersonFields(301, 303, 304, 307, 308, 309)
        val linkedIn = linkedIn()
        connected(linkedIn, linkedInMember("lee@example.com", new = true))
        val form = run.next(linkedIn) as SignUpAdditionalFieldActivity
        val fields = form.findViewById<android.view.ViewGroup>(R.id.llAdditionalCustomField)
        assertTrue(shows(form, "Date of birth") && shows(form, "Topics") && shows(form, "Medical certificate"))

        // the terms and the privacy policy open in the web screen
        val terms = form.findViewById<TextView>(R.id.tvTermsAndConditionAddi)
        // The terms text holds two clickable spans, terms first and privacy second.
        val links = (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        links[0].onClick(terms)
        // nextStartedActivity consumes the intent, so the second read below gets the privacy
        // page's intent.
        assertEquals("https://rental.example/app_pages/terms", shadowOf(form).nextStartedActivity.getStringExtra("url_webview"))
        later(2000)
        links[1].onClick(terms)
        val privacy = shadowOf(form).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, privacy.component!!.className)
        assertEquals("https://rental.example/app_pages/privacy/", privacy.getStringExtra("url_webview"))

        // a field left empty stops the sign-up
        tap(form, R.id.btnSignUpAdditional)
        sees(form, form.getString(R.string.please_fill) + " What is your goal?")

        // an option picked and then the placeholder again leaves the goal unanswered
        val goal = fields.findViewById<Spinner>(R.id.spnCustomFieldValues)
        // Choosing an option and then position 0 again, the placeholder, shows that the
        // placeholder counts as no answer.
        goal.setSelection(2)
        run.idle()
        goal.setSelection(0)
        run.idle()
        tap(form, R.id.btnSignUpAdditional)
        sees(form, form.getString(R.string.please_fill) + " What is your goal?")
        goal.setSelection(2)
        run.idle()
        // 80 is above the age field's maximum, so the age message appears; 30 is then accepted.
        fields.findViewById<EditText>(R.id.etNumericValueset).setText("80")
        tap(form, R.id.btnSignUpAdditional)
        sees(form, form.getString(R.string.maximum) + " How old are you?")
        fields.findViewById<EditText>(R.id.etNumericValueset).setText("30")
        fields.findViewById<EditText>(R.id.etCustomFieldValue).setText("5Ft9in")
        tap(fields.findViewById<View>(R.id.etDateValue))
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months start at zero, so 4 is May, stored as 1990-05-17.
        picker.updateDate(1990, 4, 17)
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE))
        val topics = fields.findViewById<RecyclerView>(R.id.rvCheckBoxContent)
        // Topic rows 0 and 2 are saved as option ids 3081 and 3083.
        tap(item(topics, 0))
        tap(item(topics, 2))
        tap(form, R.id.btnSignUpAdditional)
        // Every other field is now filled, so the certificate is the only one still asked for.
        sees(form, "please select Medical certificate")

        // the certificate: a document picked from the phone, uploaded through add_image
        Robolectric.buildContentProvider(FileProvider::class.java)
            .create(ProviderInfo().apply { authority = "com.diet.customer.provider"; grantUriPermissions = true })
        // first a video: the server keeps exactly the file's bytes
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4")
        // 300 bytes of a repeating pattern, compared byte for byte with what the server received.
        val clip = File(Environment.getExternalStorageDirectory(), "clip.mp4").apply { writeBytes(ByteArray(300) { (it * 7).toByte() }) }
        tap(item(form.findViewById(R.id.rvFileUpload), 0).findViewById(R.id.rlChooseFile))
        val kinds = ShadowDialog.getLatestDialog()
        // In the chooser, option 3 leads to the video picker, and its result comes back in
        // ResultPickVideo.
        tap(item(kinds.findViewById(R.id.dialog_radio_buttons_rv_list), 3))
        tap(kinds.findViewById(R.id.dialog_radio_buttons_btn_ok))
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivity, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("ResultPickVideo", arrayListOf(VideoFile(clip.name, clip.path))))
        run.until("the video upload") { shows(form, "clip.mp4") }
        // single throws unless exactly one .mp4 reached the server's files.
        assertArrayEquals(clip.readBytes(), run.server.files.filterKeys { it.endsWith(".mp4") }.values.single())

        File(Environment.getExternalStorageDirectory(), "certificate.pdf").writeText("%PDF-1.4 fit to train")
        tap(item(form.findViewById(R.id.rvFileUpload), 0).findViewById(R.id.rlChooseFile))
        val choice = ShadowDialog.getLatestDialog()
        // Option 0 opens a document picker activity.
        tap(item(choice.findViewById(R.id.dialog_radio_buttons_rv_list), 0))
        tap(choice.findViewById(R.id.dialog_radio_buttons_btn_ok))
        // Peeked before run.next so the request intent can be answered with the picker's result.
        val pick = shadowOf(form).peekNextStartedActivity()
        val filePicker = run.next(form)
        shadowOf(filePicker.findViewById<ListView>(android.R.id.list)).performItemClick(0)
        // Hands the picker's own result intent back to the form, as the system would when the
        // picker finishes.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(filePicker).resultIntent)
        run.until("the upload") { shows(form, "certificate.pdf") }

        tap(form, R.id.btnSignUpAdditional)
        // The terms are still unchecked, so that is the last check.
        sees(form, form.getString(R.string.please_accept_terms_conditions))
        tap(form, R.id.cbTermsAndCondition)
        tap(form, R.id.btnSignUpAdditional)
        untilStarted(form, HomePageActivity::class.java)
        val lee = customer("lee@example.com")
        assertEquals("accepted", lee.get("membership_status").asString)
        val file = answers(lee).getValue(309)
        // The file value is the server's url followed by files/ and a .pdf name.
        assertTrue(file, file.startsWith(run.server.url() + "files/") && file.endsWith(".pdf"))
        // 303 and 304 now hold the values typed here, replacing the preset ones.
        assertEquals(mapOf(301 to "3012", 303 to "30", 304 to "5Ft9in", 307 to "1990-05-17", 308 to "3081,3083", 309 to file), answers(lee))
    }

    // ---- social log-in ----

    @Test
    fun linkedInLogsAKnownMemberIn() {
        val linkedIn = linkedIn()
        connected(linkedIn, linkedInMember("lee@example.com", new = false))
        // Nothing starts at once, because the success page shows for two seconds first.
        assertNull(started(linkedIn))
        later(2000) // the success page shows for two seconds
        untilStarted(linkedIn, HomePageActivity::class.java)
    }

    @Test
    fun aFailedLinkedInConnectionClosesTheScreen() {
        val linkedIn = linkedIn()
        // The failure address makes the screen finish after the delay without opening anything.
        visit(linkedIn, "https://rental.example/linkedin_connect_failure")
        later(2000)
        assertTrue(linkedIn.isFinishing)
        assertNull(started(linkedIn))
    }

    @Test
    fun googleSignsANewPersonUpThroughTheQuestions() {
        config.addProperty("google_connect_enabled", true)
        keepPersonFields(301, 302, 303, 304, 305, 306)
        val start = loginScreen()
        tap(start, R.id.tvGmail)
        val google = shadowOf(start).nextStartedActivity // Google's sign-in screen: it can't answer here
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", google.component!!.className)
        // Builds the account from JSON, with its token expiring an hour from now.
        val account = GoogleSignInAccount.zaa("""{"id":"g-42","tokenId":"google-token-42","email":"kai@example.com",
            "expirationTime":"${System.currentTimeMillis() / 1000 + 3600}","grantedScopes":[],"obfuscatedIdentifier":"g-42"}""")
        // Answers the sign-in request with the extras Google's screen would return.
        shadowOf(start).receiveResult(google, Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        // A new Google user goes to the questions like a new e-mail sign-up.
        untilStarted(start, QuestionsActivity::class.java)
        val questions = run.next(start) as QuestionsActivity
        answerAll(questions)
        untilStarted(questions, HomePageActivity::class.java)
        // The server stores the Google token as google_id.
        val kai = run.server.db.getAsJsonArray("customers").map { it.asJsonObject }.first { it.get("google_id")?.asString == "google-token-42" }
        assertEquals("accepted", kai.get("membership_status").asString)
        // All six kept fields are answered through answerAll.
        assertEquals(6, answers(kai).size)
    }

    @Test
    fun facebookLogsAKnownPersonInAndNeedsAnAddress() {
        config.addProperty("facebook_connect_enabled", true)
        val start = loginScreen()
        tap(start, R.id.tvFacebook)
        assertEquals("com.facebook.FacebookActivity", started(start)) // Facebook's log-in: it can't answer here
        val fragment = loginFragment(start)
        // what Facebook's profile request hands back
        fragment.onSocialLogin(1, FacebookLoginData("fb-9", "Ana", "Lopez", "", ""))
        run.idle()
        sees(start, start.getString(R.string.could_not_get_email_address_from_facebook))
        // With an address, the known customer logs in and the Facebook id is saved on the row.
        fragment.onSocialLogin(1, FacebookLoginData("fb-9", "Ana", "Lopez", "ana@example.com", ""))
        untilStarted(start, HomePageActivity::class.java)
        assertEquals("fb-9", customer("ana@example.com").get("fb_id").asString)
    }
}
