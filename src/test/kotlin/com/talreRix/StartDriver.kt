package com.talreRix

import com.talreRix.fragments.login.WelcomeFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command (not a test): starts the stand-in server, runs the app from its launcher in
 * Robolectric and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartDriver {
    @Test
    fun start() {
        val run = AppRun()
        try {
            val activity = run.launch()
            run.until("the first screen", 30000) {
                activity.supportFragmentManager.findFragmentById(R.id.frame_login_signup) is WelcomeFragment
            }
            Thread.sleep(700)
            run.idle()
            println("== ${activity.javaClass.simpleName} (server ${run.server.url()}) shows:")
            AppRun.texts(activity).forEach { println("  $it") }
        } finally {
            // Stops the server even when the first screen never came.
            run.stop()
        }
    }
}
