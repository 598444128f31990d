package com.talreRix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import androidx.core.content.FileProvider
import com.sydedex.HippoConfig
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.fragments.login.LoginSignUpActivity
import com.talreRix.models.CustomerDetail.CustomerData
import com.talreRix.models.CustomerDetail.CustomerModel
import com.talreRix.models.CustomerDetail.CustomerProfileData
import com.talreRix.retrofit2.RestClient
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer

/** Runs the app as a user would: from its launcher, against the stand-in server. */
class AppRun {
    val server: StandInServer = StandInServer.start()
    private val opened = ArrayList<Activity>()
    private val controllers = HashMap<Activity, ActivityController<out Activity>>()

    init {
        System.setProperty("talrerix.server.url", server.url())
        System.setProperty("talrerix.places.url", server.url())
        RestClient().resetAllObject(RuntimeEnvironment.getApplication()) // clients of an earlier test's server
        // FileProvider keeps each authority's folders in a static cache; each test has new folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        Dependencies.saveAppTutorial(RuntimeEnvironment.getApplication(), true) // a device that has seen the first launch's tutorial
    }

    /** Saves the customer's log-in as the app saves one (Utils.saveCustomerInfo with customer_login's answer). */
    fun signIn(email: String = "ana@example.com") {
        val customer = server.db.getAsJsonArray("customers").map { it.asJsonObject }.first { it.get("email").asString == email }
        val app = RuntimeEnvironment.getApplication()
        Utils.saveCustomerInfo(app, CustomerModel().apply { data = Gson().fromJson(customer, CustomerData::class.java) })
        Dependencies.saveProfileData(app, CustomerProfileData().apply { personId = customer.get("person_id").asString; emailStatus = "accepted" })
    }

    /** Ana's saved log-in, launched from the launcher to the home screen. */
    fun home(): HomePageActivity {
        signIn()
        val start = launch()
        until("home") { shadowOf(start).peekNextStartedActivity() != null }
        return next(start) as HomePageActivity
    }

    /** Launches the launcher activity, as the home screen does (or a link does, with its intent). */
    fun launch(intent: Intent? = null): LoginSignUpActivity = open(Robolectric.buildActivity(LoginSignUpActivity::class.java, intent)) as LoginSignUpActivity

    private fun open(controller: ActivityController<out Activity>): Activity {
        val activity = controller.setup().get()
        opened.add(activity)
        controllers[activity] = controller
        settle() // a user waits for the screen's answers before tapping on
        return activity
    }

    /** Turns the screen: the system makes the activity again from its saved state, with the fragments it showed. */
    fun recreate(activity: Activity): Activity {
        val controller = controllers.remove(activity)!!.recreate()
        opened.add(controller.get())
        controllers[controller.get()] = controller
        settle()
        return controller.get()
    }

    /** Opens the activity that the given one started last, with the intent it started it with. */
    fun next(from: Activity): Activity {
        return open(shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing"))
    }

    /** Opens the activity that the intent names (one that started it, a notification's). */
    fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return open(Robolectric.buildActivity(type, intent))
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it). */
    fun until(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) error("timed out waiting for $what; screen shows ${texts(opened.last())}")
            Thread.sleep(20)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the view showing the text under root, or the nearest of its parents that listens for taps. */
    fun tap(root: View, text: String) = tap(find(root, text) ?: error("no '$text' in ${texts(root)}"))

    /** Taps the view, or the nearest of its parents that listens for taps. */
    fun tap(view: View) {
        var v: View? = view
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        idle()
    }

    /** Runs the main looper until the server has been quiet for a moment: the screens have their answers. */
    fun settle() {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end && (server.busy.get() > 0 || System.currentTimeMillis() - server.lastAnswer < 200)) {
            idle()
            Thread.sleep(20)
        }
        idle()
    }

    fun stop() {
        HippoConfig.testPaymentResult = false // a test's payment answer is its own
        runCatching {
            settle() // answers still on their way would reach the next test's screens
            // a message still showing would hold the next test's first one back: the snackbar queue is
            // static, its timer doesn't outlive the test, and a message waiting behind another can be lost
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
            settle()
        }
        server.stop()
        System.clearProperty("talrerix.server.url")
        System.clearProperty("talrerix.places.url")
    }

    companion object {
        /** The texts of the visible views of the activity's window, in layout order. */
        fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

        /** The texts of the visible views under root, in layout order. */
        fun texts(root: View): List<String> {
            val out = ArrayList<String>()
            fun walk(v: View) {
                if (v.visibility != View.VISIBLE) return
                if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(root)
            return out
        }

        /** The first visible view under root that shows exactly the text (a label, not a field's input). */
        fun find(root: View, text: String): View? {
            if (root.visibility != View.VISIBLE) return null
            if (root is TextView && root !is EditText && root.text.toString() == text) return root
            if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
            return null
        }
    }
}
