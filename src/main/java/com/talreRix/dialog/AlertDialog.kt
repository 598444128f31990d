/*
 * Builds and shows a full-screen, dimmed alert with a title, a message, an action button and a
 * cancel button. Callers set it up through the nested Builder, which writes into its own private
 * AlertDialog instance. build() fills the message and button label through Utils.assign and then
 * calls init(), which creates the Dialog, binds the views and wires the buttons. After that,
 * show() and dismiss() act on the Dialog, and button taps close it before notifying an optional
 * Listener.
 */
package com.talreRix.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talreRix.R
import com.talreRix.Utility.Font
import com.talreRix.Utility.Utils

/**
 * Holds the settings that Builder writes; init() turns them into a configured Dialog stored in
 * alertDialog.
 */
open class AlertDialog {

    private lateinit var activity: Activity
    private var purpose: Int = 0
    private lateinit var listener: Listener
    private var title: String = ""
    private var message: String = ""
    private var actionButton: String = ""
    /**
     * Assigned only inside init(), so show() or dismiss() on an instance that never went through
     * init() throws UninitializedPropertyAccessException when this field is read.
     */
    private lateinit var alertDialog: Dialog

    /**
     * Runs once from Builder.build(), after every setter, so the views pick up the final title,
     * message and label values.
     */
    private fun init(): AlertDialog {
        try {
            // create dialog
            alertDialog =
                Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            alertDialog.setContentView(R.layout.dialog_alert)
            // Together with FLAG_DIM_BEHIND below, this darkens the content behind the translucent
            // dialog to 80%.
            alertDialog.window!!.attributes.dimAmount = 0.8f
            alertDialog.window!!.attributes.windowAnimations = R.style.CustomDialog
            alertDialog.window!!.addFlags(
                WindowManager
                    .LayoutParams.FLAG_DIM_BEHIND
            )

            // prevent back pressed
            alertDialog.setCancelable(false)
            // With back-press and outside taps both ignored, the dialog closes only through its
            // two buttons or dismiss().
            alertDialog.setCanceledOnTouchOutside(false)

            // bind dialog views
            val tvTitle = alertDialog.findViewById<TextView>(R.id.tvTitle)
            val tvMessage = alertDialog.findViewById<TextView>(R.id.tvMessage)
            val btnAction = alertDialog.findViewById<Button>(R.id.btnAction)
            val btnCancel = alertDialog.findViewById<Button>(R.id.btnCancel)

            //set values
            tvTitle.text = title
            tvMessage.text = message
            if (title.isEmpty())
                tvTitle.visibility = View.GONE

            if (message.isEmpty() || message == "") {
                tvMessage.visibility = View.GONE
            }
            // Kotlin's textSize setter calls setTextSize(float), so these values are scaled
            // pixels.
            tvTitle.textSize = 14f
            tvMessage.textSize = 12f

            tvTitle.visibility = View.VISIBLE
            tvMessage.setTypeface(Font.getRegular(activity))

            // The button label falls back to this text only when button() and build() left it
            // empty.
            if (actionButton.isEmpty()) actionButton = "ok"
            btnAction.text = actionButton
            btnAction.setTypeface(Font.getRegular(activity))
            btnAction.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The dialog is dismissed before the callback runs. The isInitialized check is
                    // needed because listener is lateinit and is set only when the host implements
                    // Listener or listener() was called.
                    alertDialog.dismiss()
                    if (this@AlertDialog::listener.isInitialized) {
                        listener.performPostAlertAction()
                    }
                }
            })
            // Same pattern as the action button, but this one reports performNegativeAction.
            btnCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    alertDialog.dismiss()
                    if (this@AlertDialog::listener.isInitialized) {
                        listener.performNegativeAction()
                    }
                }
            })

        } catch (e: Exception) {
            // Any failure is only printed and this instance is still returned, possibly half
            // configured; if the Dialog constructor itself threw, alertDialog stays uninitialized.
            e.printStackTrace()
        }


        return this
    }

    /**
     * Returns the Dialog even when showing it threw, so callers always get the same object back.
     */
    fun show() :Dialog{
        if (activity == null || alertDialog == null) {
            return alertDialog
        }
        try {
            alertDialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return alertDialog
    }

    fun dismiss() {
        // Does nothing when the dialog is not currently showing.
        if (activity == null || alertDialog == null || !alertDialog.isShowing) {
            return
        }
        try {
            alertDialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Each setter writes to the inner alertDialog and returns this Builder for chaining; build()
     * must come last.
     */
    class Builder : AlertDialog {

        private val alertDialog = AlertDialog()

        constructor(activity: Activity?) : super() {
            // A null activity throws here; a host that implements Listener becomes the default
            // listener, which listener() can later replace.
            alertDialog.activity = activity!!
            if (activity is Listener) {
                alertDialog.listener = activity
            }
        }

        constructor(fragment: Fragment) : super() {
            // Throws if the fragment is not attached, because its activity is null then.
            alertDialog.activity = fragment.activity!!
            if (fragment is Listener) {
                alertDialog.listener = fragment
            }
        }

        fun purpose(purpose: Int): Builder {
            alertDialog.purpose = purpose
            return this
        }

        fun listener(listener: Listener): Builder {
            alertDialog.listener = listener
            return this
        }

        fun title(resourceId: Int): Builder {
            return this.title(getString(resourceId))
        }

        fun title(title: String): Builder {
            alertDialog.title = title
            return this
        }

        fun message(resourceId: Int): Builder {
            return this.message(getString(resourceId))
        }

        fun message(message: String): Builder {
            alertDialog.message = message
            return this
        }

        fun button(resourceId: Int): Builder {
            return this.button(getString(resourceId))
        }

        fun button(button: String): Builder {
            alertDialog.actionButton = button
            return this
        }

        fun backpack(backpack: Bundle): Builder {

            return this
        }

        fun build(): AlertDialog {
            alertDialog.message = Utils.assign(
                alertDialog.message,
                getString(R.string.message)
            )
            alertDialog.actionButton = Utils.assign(
                alertDialog.actionButton,
                getString(R.string.ok_text)
            )
            return alertDialog.init()
        }

        /**
         * The resource-id overloads resolve text through the activity set in the constructor.
         */
        private fun getString(resourceId: Int): String {
            return alertDialog.activity.getString(resourceId)
        }
    }


    /**
     * Callbacks for the action button (performPostAlertAction) and the cancel button
     * (performNegativeAction).
     */
    interface Listener {

        fun performPostAlertAction()

        fun performNegativeAction()
    }
}
