/*
 * Asks the user to confirm a reschedule in a bottom sheet. The yes button passes the fixed string
 * "callApi" to the addViewCallBack registered through setRescheduleCallBack and then closes the
 * sheet, while cancel only closes it. If no callback was ever set, yes simply dismisses the sheet.
 */
package com.talreRix.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talreRix.R

class RescheduleDialog : BottomSheetDialogFragment() {

    lateinit var callBack: addViewCallBack
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate a layout for the dialog
        return inflater.inflate(R.layout.dialog_reschedule, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // create a bottom sheet dialog
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.btnYes).setOnClickListener(object : View.OnClickListener {override fun onClick(v: View) {
            // The isInitialized check stops the lateinit callBack from throwing
            // UninitializedPropertyAccessException when no caller registered one.
            if(this@RescheduleDialog::callBack.isInitialized)
                callBack!!.reschedule("callApi")

            dismiss()
        }})

        requireView().findViewById<Button>(R.id.btnCancel).setOnClickListener(object : View.OnClickListener {override fun onClick(v: View) {
            dismiss()
        }})
    }

    fun setRescheduleCallBack(addCallBack: addViewCallBack) {
        this.callBack = addCallBack
    }

    /**
     * Read by onCreateDialog, which builds the sheet with this style.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogThemeLargeHight

    interface addViewCallBack {
        fun reschedule(position: String?)
    }
}
