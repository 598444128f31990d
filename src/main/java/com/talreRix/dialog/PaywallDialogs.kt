/*
 * Shows a bottom sheet with a subscribe button and a pay button, and reports which one was tapped
 * through an optional ItemCallBack registered with onItemClickCallBack. Each button notifies the
 * callback if one is set and then closes the sheet, and the cancel icon only closes it. The
 * message line is a string resource followed by the type given to the constructor.
 */
package com.talreRix.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talreRix.R
import com.talreRix.Utility.Utils
import com.talreRix.appdata.Dependencies

import java.util.Locale

class PaywallDialogs(var expertName:String = "",var price:String = "",var type:String = "") : BottomSheetDialogFragment() {

    /**
     * Stays null until onItemClickCallBack is called, and both buttons check it first, so with no
     * callback a tap only dismisses the sheet.
     */
    var clickCalBack: ItemCallBack? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflate a layout for the dialog
        return inflater.inflate(R.layout.pay_wall_bottom_sheet, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // create a bottom sheet dialog
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before getString below, so any locale change it makes applies to the message text.
        var newLocale = Locale(Dependencies.getLocale(activity!!))
        Utils.forceLocale(activity!!, newLocale)


        var messageTV=requireView().findViewById<TextView>(R.id.orContinueTV)
        var msg=getString(R.string.or_continue_to_book_this)+" "
        // With type "video call", the text is the resource string, one space, then "video call".
        messageTV.text=msg+type

        requireView().findViewById<AppCompatButton>(R.id.subscriberBT).setOnClickListener(object : View.OnClickListener {override fun onClick(v: View) {
            if(clickCalBack!=null)
                clickCalBack!!.onClickSubscriberButton()
            // The callback is called before dismiss, while the fragment is still attached.
            dismiss()
        }})
        requireView().findViewById<AppCompatButton>(R.id.payBT).setOnClickListener(object : View.OnClickListener {override fun onClick(v: View) {
            if(clickCalBack!=null)
                clickCalBack!!.onClickPayButton()
            dismiss()
        }})
        var cancelIV=requireView().findViewById<ImageView>(R.id.cancelIV)
        cancelIV.setOnClickListener(object : View.OnClickListener {override fun onClick(v: View) {
            dismiss()
        }})
    }

    fun onItemClickCallBack(callBack: ItemCallBack) {
        clickCalBack = callBack
    }

    /**
     * Read by onCreateDialog, which builds the BottomSheetDialog with this style.
     */
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    interface ItemCallBack {
        fun onClickPayButton()
        fun onClickSubscriberButton()
    }
}
