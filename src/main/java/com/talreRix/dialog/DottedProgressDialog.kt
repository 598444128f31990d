/*
 * Keeps one dimmed, non-cancellable progress dialog in companion state, shared by every caller in
 * the process. A flag ensures that repeated show calls do nothing while the dialog is up. show
 * builds a new Dialog on the given activity only when the flag is clear. dismiss clears the flag
 * and closes the dialog if it is showing. dismiss needs show to have run at least once, because
 * dottedProgressDialog is lateinit.
 */
package com.talreRix.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.WindowManager

import com.talreRix.R

class DottedProgressDialog {

    companion object {
        private lateinit var dottedProgressDialog: Dialog
        private lateinit var activity: Activity
        private val TAG = DottedProgressDialog::class.java.simpleName
        /**
         * True from a successful show until the next dismiss.
         */
        private var alreadyShoing = false


        fun show(context : Activity){
            activity =context
            if(!alreadyShoing){
                try {
                    dottedProgressDialog = Dialog(activity)
                    dottedProgressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    dottedProgressDialog.setContentView(R.layout.dotted_dialog_progress)

                    dottedProgressDialog.window!!.attributes.dimAmount = 0.6f
                    dottedProgressDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    dottedProgressDialog.setCancelable(false)
                    dottedProgressDialog.setCanceledOnTouchOutside(false)

                    dottedProgressDialog.show()
                    // The flag is set only after show succeeds, so after a failure a later call
                    // tries again.
                    alreadyShoing =true
                }catch (ex:Exception){
                    ex.printStackTrace()
                    dottedProgressDialog.dismiss()
                    Log.e(TAG,"Exception: "+ex.message)
                }
            }
        }


        fun dismiss(){
            // The flag is cleared before closing, so the next show builds a fresh dialog even if
            // this dismiss throws.
            alreadyShoing =false
            if(dottedProgressDialog.isShowing){
                try {
                    dottedProgressDialog.dismiss()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

}
