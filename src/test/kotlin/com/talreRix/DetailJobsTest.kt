package com.talreRix

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.material.tabs.TabLayout
import com.talreRix.activity.NextActivity
import com.talreRix.activity.ProductDetailActivity
import com.talreRix.appdata.Dependencies
import com.talreRix.fragments.homepage.HomePageActivity
import com.talreRix.models.CustomerDetail.CustomerProfileData
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class DetailJobsTest {
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    private fun home(): HomePageActivity {
        val app = RuntimeEnvironment.getApplication()
        Dependencies.saveSessionToken(app, "seed-token-1")
        Dependencies.savePersonId(app, "p-1")
        Dependencies.saveProfileData(app, CustomerProfileData().apply { personId = "p-1"; emailStatus = "accepted" })
        val start = run.launch()
        run.until("home") { shadowOf(start).peekNextStartedActivity() != null }
        return run.next(start) as HomePageActivity
    }

    private fun find(root: View, text: String): View? {
        if (root.visibility != View.VISIBLE) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun tap(root: View, text: String) {
        var v: View? = find(root, text) ?: error("no '$text' in ${texts(root)}")
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        run.idle()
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

    private fun detail(): ProductDetailActivity {
        val home = home()
        run.until("listing") { find(home.window.decorView, "Yoga coaching") != null }
        tap(home.window.decorView, "Yoga coaching")
        val detail = run.next(home) as ProductDetailActivity
        run.until("detail") { AppRun.texts(detail).contains("Maya Rao") }
        return detail
    }

    private fun dialog(a: AppCompatActivity) = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last()

    @Test
    fun exploreFavAndExpert() {
        val d = detail()
        d.findViewById<View>(R.id.ivBookmark).performClick()
        run.until("fav") { run.server.db.getAsJsonArray("favorites").size() == 2 }
        println("FAVS " + run.server.db.get("favorites"))
        d.findViewById<View>(R.id.pdAuthorTV).performClick(); run.idle()
        val e = run.next(d) as NextActivity
        run.until("expert") { AppRun.texts(e).any { it.contains("Follow", true) } }
        println("EXPERT: " + AppRun.texts(e))
        tap(e.window.decorView, AppRun.texts(e).first { it.contains("follow", true) })
        run.until("follow") { run.server.db.getAsJsonArray("follows").size() != 1 }
        println("FOLLOWS " + run.server.db.get("follows") + AppRun.texts(e))
    }
}
