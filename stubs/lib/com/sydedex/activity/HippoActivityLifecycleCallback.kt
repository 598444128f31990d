// Stand-in for the chat SDK's com.sydedex.activity.HippoActivityLifecycleCallback: keeps the application and the
// resumed activity, from which the chat opens its screens.
package com.sydedex.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

class HippoActivityLifecycleCallback private constructor() : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private var application: Application? = null
        private var resumed: WeakReference<Activity>? = null

        @JvmStatic
        fun register(app: Application) {
            application = app
            app.registerActivityLifecycleCallbacks(HippoActivityLifecycleCallback())
        }

        /** The resumed activity, else the application. */
        @JvmStatic
        fun context(): Context = resumed?.get() ?: application!!
    }
}
