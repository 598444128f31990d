/*
 * Shows the cancel-booking screen as a bottom sheet. onCreateDialog builds a BottomSheetDialog
 * with the style returned by getTheme, and onCreateView fills it with the cancel layout.
 * onViewCreated registers the fragment as the click handler for the cross icon through Utils.
 * onClick dismisses the sheet for either the cancelTV or the crossIV id.
 */
package com.talreRix.fragments.booking

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talreRix.R
import com.talreRix.Utility.Utils

class CancelBookingFragment : DialogFragment(), View.OnClickListener {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // theme resolves to the getTheme override below, so the sheet uses the larger-height
        // bottom-sheet style.
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogThemeLargerHight
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cancel_booking, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.setOnClickListener(
            this,
            requireView().findViewById<ImageView>(R.id.crossIV)
        )

    }

    override fun onClick(view: View?) {
        // A null view matches no branch, so the click is ignored.
        when (view?.id) {
            R.id.cancelTV,
            R.id.crossIV,
            -> {
                dismiss()
            }
        }
    }
}
