/*
 * Hosts the profile screens in one frame. The view fragment is added first, and each public method
 * replaces the current fragment with an edit fragment recorded on the back stack, so back pops to
 * the previous one.
 */
package com.talreRix.activity

import android.os.Bundle

import com.talreRix.R
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.fragments.UpdateFieldsFragment
import com.talreRix.fragments.UpdateProfileFragment
import com.talreRix.fragments.ViewProfileFragment

/**
 * My profile: ViewProfileFragment, with its two edit screens pushed on top (back returns to it).
 */
class ProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second view fragment.
        if (savedInstanceState == null)
            addFragmentToActivity(supportFragmentManager, ViewProfileFragment(), R.id.frame_profile)
    }

    fun setUpdateProfileFragment() {
        replaceFragmentToActivityWithBackStack(supportFragmentManager, UpdateProfileFragment(), R.id.frame_profile)
    }

    fun setUpdateFieldsFragment() {
        replaceFragmentToActivityWithBackStack(supportFragmentManager, UpdateFieldsFragment(), R.id.frame_profile)
    }
}
