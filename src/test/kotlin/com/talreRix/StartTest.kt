/*
 * Tests the app's launch path under Robolectric. Each test gets a new AppRun, may first change its
 * server db or stop the server, then launches the app. It waits either for WelcomeFragment in
 * frame_login_signup or for a message on screen, then checks the saved config or that the welcome
 * did not appear.
 */
package com.talreRix

import com.talreRix.appdata.Dependencies
import com.talreRix.fragments.login.WelcomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: the splash fetches the app config from the server, saves it and shows the welcome screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var run: AppRun

    @Before
    fun setUp() {
        run = AppRun()
    }

    @After
    fun tearDown() = run.stop()

    @Test
    fun welcomeScreenShowsAfterTheServersConfig() {
        // A slogan set in the server's app_config must come back through Dependencies.getConfig,
        // showing the config was fetched and saved.
        run.server.db.getAsJsonObject("app_config").addProperty("slogan", "Learn from the best")
        val activity = run.launch()
        run.until("the welcome screen") {
            activity.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment
        }
        assertEquals("Learn from the best", Dependencies.getConfig(activity).slogan)
        // With no locale chosen, the saved locale string reads "English".
        assertEquals("English", Dependencies.getStringLocale(activity))
    }

    @Test
    fun anErrorFromTheServerIsShownAndTheSplashStays() {
        // Sets a community_id on the server db. The test expects this to make the server answer
        // with the error text below.
        run.server.db.addProperty("community_id", "other")
        val activity = run.launch()
        run.until("the server's message") { "This marketplace is not available" in AppRun.texts(activity) }
        assertFalse(activity.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment)
    }

    @Test
    fun anUnreachableServerIsShown() {
        // Stopping the server before launch makes the config request fail to connect.
        run.server.stop()
        val activity = run.launch()
        run.until("a connection error") { AppRun.texts(activity).any { it.contains("connect", ignoreCase = true) } }
        assertFalse(activity.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment)
    }
}
