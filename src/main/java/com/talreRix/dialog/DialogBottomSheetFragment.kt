/*
 * Shows a themed bottom sheet with a title, an optional description and two buttons, and forwards
 * each button tap to a DialogButtonCallBack along with the dialog. onCreateDialog builds a
 * BottomSheetDialog using the style that getTheme returns. onCreateView inflates the layout.
 * onViewCreated then forces the stored locale, fills the texts, wires the buttons and finally
 * calls setDescription.
 */
package com.talreRix.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies
import com.talreRix.listeners.DialogButtonCallBack

import java.util.Locale

/**
 * All texts and the callback come in through the constructor, so they are not kept in arguments;
 * when the system recreates the fragment without them, the sheet closes.
 */
class DialogBottomSheetFragment(
    var titile: String = "",
    var buttoncancel: String = "",
    var buttonsubmit: String = "",
    var callnback: DialogButtonCallBack? = null,
    var des: String = ""
    ) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A null return means no view is created, so onViewCreated does not run; the later
        // callnback!! calls depend on this check having passed.
        if (callnback == null) {
            dismiss()
            return null
        }
        return inflater.inflate(R.layout.fragment_dialog_bottom_sheet, container, false)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Passing theme here makes the sheet use the style from getTheme below.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // activity!! throws if the fragment is no longer attached when the view is created.
        val locale = Locale(Dependencies.getLocale(activity!!))
        Utils.forceLocale(activity!!, locale)

        view.findViewById<TextView>(R.id.titleTV).setText(titile)
        view.findViewById<TextView>(R.id.titleTV).setText(titile)
        view.findViewById<Button>(R.id.cancelBT).setText(buttoncancel)
        view.findViewById<AppCompatButton>(R.id.submitBT).setText(buttonsubmit)

        // Neither listener dismisses the sheet; the callback only receives the dialog, and any
        // closing happens outside this class.
        view.findViewById<Button>(R.id.cancelBT).setOnClickListener {
            callnback!!.onCancel(dialog)
        }

        view.findViewById<AppCompatButton>(R.id.submitBT).setOnClickListener {
            callnback!!.onSubmit(dialog)
        }
       setDescription(des)


    }

    /**
     * An empty description leaves descTV as the layout defines it; view!! means this may only be
     * called while the fragment's view exists, such as from onViewCreated.
     */
    fun setDescription(description: String) {
        if (description.isNotEmpty()) {
            view!!.findViewById<TextView>(R.id.descTV).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.descTV).text = description
        }
    }


}
