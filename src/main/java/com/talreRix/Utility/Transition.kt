/*
 * Each public method builds an Intent to cls carrying the bundle's extras and starts it. It then
 * sets the enter and exit animations before an optional finish, so the animation applies to the
 * start just made.
 */
package com.talreRix.Utility

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talreRix.R

/**
 * Opens screens with the app's slide animation. The companion is named Transition, so callers may
 * also write Transition.Transition.x. Each `finish` flag closes the calling activity afterwards.
 */
class Transition {

    companion object Transition {

        /**
         * clearTask empties the back stack, so the new screen becomes the only one.
         */
        fun transit(activity: Activity, cls: Class<*>, finish: Boolean, bundle: Bundle? = null, clearTask: Boolean = false) {
            val intent = intent(activity, cls, bundle)
            // Assigning flags replaces any set before; CLEAR_TASK takes effect only together with
            // NEW_TASK.
            if (clearTask) intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            done(activity, finish, R.anim.right_in, R.anim.left_out)
        }

        fun transitForResult(activity: Activity, cls: Class<*>, requestCode: Int, bundle: Bundle?, finish: Boolean = false) {
            // The result comes back to this activity's onActivityResult under requestCode.
            activity.startActivityForResult(intent(activity, cls, bundle), requestCode)
            done(activity, finish, R.anim.right_in, R.anim.left_out)
        }

        /**
         * Lets callers pass finish without a bundle by handing on a null bundle.
         */
        fun startActivity(activity: Activity, cls: Class<*>, finish: Boolean) {
            startActivity(activity, cls, null, finish)
        }

        fun startActivity(activity: Activity, cls: Class<*>, bundle: Bundle? = null, finish: Boolean = false) {
            activity.startActivity(intent(activity, cls, bundle))
            done(activity, finish, R.anim.right_in, R.anim.left_out)
        }

        /**
         * Same as startActivity but with fade animations.
         */
        fun startActivityfateIn(activity: Activity, cls: Class<*>, bundle: Bundle?, finish: Boolean) {
            activity.startActivity(intent(activity, cls, bundle))
            done(activity, finish, R.anim.fade_in, R.anim.fade_out)
        }

        private fun intent(activity: Activity, cls: Class<*>, bundle: Bundle?): Intent {
            val intent = Intent(activity, cls)
            if (bundle != null) intent.putExtras(bundle)
            return intent
        }

        /**
         * overridePendingTransition must follow startActivity or finish to apply to that
         * transition.
         */
        private fun done(activity: Activity, finish: Boolean, enterAnim: Int, exitAnim: Int) {
            activity.overridePendingTransition(enterAnim, exitAnim)
            if (finish) activity.finish()
        }
    }
}
