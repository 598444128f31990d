/*
 * Handles the login result on the fragment's UI thread: success opens checkout only when goToChat
 * is true, and an error shows a generic toast.
 */
package com.talreRix.fragments.otheruser

import com.talreRix.R
import com.talreRix.listeners.OnHippoLogin

class ExpertProfileHippoLoginListener(val fragment: ExpertProfileFragment, private val goToChat: Boolean) : OnHippoLogin {
    override fun onLoginListener() {
        if (goToChat) {
            fragment.baseActivity!!.runOnUiThread { fragment.goToCheckOut() }
        }
    }

    override fun onErrorListener() {
        fragment.baseActivity!!.runOnUiThread { fragment.showToast(fragment.getString(R.string.something_went_wrong)) }
    }
}
