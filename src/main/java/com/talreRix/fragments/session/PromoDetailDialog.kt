/*
 * Shows a bottom-sheet dialog built from the promo detail layout. onCreateDialog creates a
 * BottomSheetDialog that uses the style returned by getTheme. onViewCreated registers this
 * fragment as the click listener for cancelIV, and onClick dismisses the sheet when the id
 * matches.
 */
package com.talreRix.fragments.session

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talreRix.R
import com.talreRix.Utility.Utils
import kotlinx.android.synthetic.main.fragment_promo_detail_dialog.*

class PromoDetailDialog : BottomSheetDialogFragment(),View.OnClickListener {


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_promo_detail_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout views exist only after onCreateView, so the listener is attached here.
        Utils.setOnClickListener(this,
            cancelIV
        )
    }

    override fun onClick(p0: View?) {
        // The action depends on the clicked view's id; any id not listed does nothing.
        when(p0!!.id){
            // This id comes from com.diet.customer.R rather than com.talreRix.R, so dismiss runs
            // only when the two id values are the same.
            com.diet.customer.R.id.cancelIV->{
                dismiss()
            }
        }
    }


}
