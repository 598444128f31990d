package com.talreRix.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.example.yellorentals.appdata.AppManager
import com.talreRix.R
import com.talreRix.listeners.OnImageDeletedListener

/**
 * Plain system dialogs: the app-update notice and yes/no confirmations. A confirmation's "yes"
 * calls the listener's onImageDeleted with an empty list.
 */
class AlertDialogSingleButton {

    companion object {

        /**
         * Shown when the server asks for a newer app version (any status but 0). The one button
         * opens the store link; the dialog can't be dismissed otherwise.
         */
        fun versionUpdateDialog(activity: Activity, message: String?, status: Int, storeLink: String?) {
            // Not cancelable, so neither back nor an outside tap closes it. Only the button does.
            android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok_text) { _, _ ->
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)))
                }
                .show()
        }

        /**
         * With isLogout, "yes" logs the user out (context must be an Activity); otherwise it tells
         * the listener.
         */
        fun doubleShow(context: Context, message: String, isLogout: Boolean, listener: OnImageDeletedListener?) {
            confirm(context, message) {
                // The logout path casts context to Activity and throws if it is anything else.
                if (isLogout) AppManager.getInstance().logoutCallback(context as Activity)
                else listener?.onImageDeleted(ArrayList())
            }
        }

        fun doubleShowSimple(activity: Activity, message: String, listener: OnImageDeletedListener) {
            confirm(activity, message) { listener.onImageDeleted(ArrayList()) }
        }

        /**
         * onYes runs only on "yes". "No" just closes the dialog.
         */
        private fun confirm(context: Context, message: String, onYes: () -> Unit) {
            android.app.AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.yes_text) { _, _ -> onYes() }
                .setNegativeButton(R.string.no, null)
                .show()
        }
    }
}
