/*
 * Opens the build-config screen on a long press by starting NextActivity for a result, with
 * BUILD_CONFIG used both as the screen type in the bundle and as the request code.
 */
package com.talreRix.fragments.login

import android.os.Bundle
import android.view.View

import com.talreRix.Utility.Transition
import com.talreRix.activity.NextActivity
import com.talreRix.appdata.Keys

class BuildConfigLongClickListener(private val fragment: LoginByEmailFragment) :
    View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val bundle = Bundle()
        bundle.putInt("profileScreenOpen", Keys.SCREEN_TYPES.BUILD_CONFIG)
        Transition.transitForResult(
            fragment.baseActivity!!,
            NextActivity::class.java,
            Keys.SCREEN_TYPES.BUILD_CONFIG, bundle, false
        )
        // True marks the long press as handled.
        return true
    }
}
