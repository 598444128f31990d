/*
 * Handles a long press on the login screen by opening NextActivity through
 * Transition.transitForResult, passing Keys.SCREEN_TYPES.BUILD_CONFIG both in the
 * "profileScreenOpen" extra and as the call's third argument, and returns true so the long press
 * counts as consumed.
 */
package com.talreRix.fragments.login

import android.os.Bundle
import android.view.View
import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Keys

class BuildConfigModeLongClickListener(private val fragment: LoginOtpFragment) :
    View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val bundle = Bundle()
        bundle.putInt(
            "profileScreenOpen",
            Keys.SCREEN_TYPES.BUILD_CONFIG
        )
        Transition.transitForResult(
            fragment.baseActivity!!,
            NextActivity::class.java,
            Keys.SCREEN_TYPES.BUILD_CONFIG,
            bundle,
            false
        )
        return true
    }

}
