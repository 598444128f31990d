/*
 * Asks the user, in a dialog that cannot be cancelled, to grant coarse and fine location access.
 * The dialog shows a description in which the app name is set in bold. Deny simply dismisses the
 * dialog. Allow calls the BaseActivity's checkPermissions and reports success through
 * LocationPremCallBack.isAllow. The activity and callback come only from the secondary
 * constructor.
 */
package com.talreRix.dialog

import android.Manifest
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talreRix.R
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.listeners.PermCallback

/**
 * The activity and callback are held as properties rather than arguments, so they are
 * not restored if the fragment is recreated by the system.
 */
class LocationPermissionDialog() : DialogFragment() {
    lateinit var activity: BaseActivity
    lateinit var callback: LocationPremCallBack

    constructor(activity: BaseActivity, callback: LocationPremCallBack) : this() {
        this.activity = activity
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.location_permission_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the system rebuilds the fragment through the no-argument constructor, neither
        // property is set, so the dialog closes at once instead of failing later.
        if (!this::activity.isInitialized || !this::callback.isInitialized) {
            dismiss()
            return
        }
        // Stops back presses and outside taps from closing the dialog, so only the deny and allow
        // buttons close it.
        setCancelable(false)
        // The bold span runs from the length of the allow string to that length plus 12: one
        // space, the 10 characters of the name, and one more space. If the allow string had 5
        // characters, the span would cover indices 5 up to 17.
        val text:String =
            getString(R.string.allow)+ " " + "Diet Buddy" + " " + getString(R.string.to_access_this_device_location_experts)
        val descriptionSpannable: Spannable = SpannableStringBuilder(text)
        // Bold the app name together with its surrounding spaces
        descriptionSpannable.setSpan(
            StyleSpan(Typeface.BOLD), getString(R.string.allow).length, getString(R.string.allow).length + 10 + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.descriptionTV).text = descriptionSpannable
        requireView().findViewById<TextView>(R.id.denyTV).setOnClickListener() {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.allowUserAppTV).setOnClickListener() {
            val permissions = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
            )
            // Request code 32 is passed with the callback. A true return is handled the same way
            // as permGranted: dismiss, then isAllow.
            if (activity.checkPermissions(permissions as Array<out String>, 32, object : PermCallback {
                    override fun permGranted(resultCode: Int) {
                        dismiss()
                        callback.isAllow()
                    }

                    // On denial the dialog only closes, and the callback is not told.
                    override fun permDenied(resultCode: Int) {
                        dismiss()
                    }
                })) {
                dismiss()
                callback.isAllow()
            }
        }
    }

    interface LocationPremCallBack {
        fun isAllow()
    }
}
