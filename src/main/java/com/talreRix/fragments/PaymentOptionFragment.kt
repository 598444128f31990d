package com.talreRix.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydedex.model.payment.AddedPaymentGateway
import com.talreRix.R
import com.talreRix.Utility.Utils

/**
 * Shows the given gateways in a bottom-sheet list. Continue stays disabled until a row is tapped,
 * and a confirmed choice goes to the registered callback after the sheet closes.
 */
class PaymentOptionFragment(var paymentMethodSupported: ArrayList<AddedPaymentGateway> = ArrayList()) : DialogFragment() {
    /**
     * Holds the last tapped gateway. It stays null until a row is clicked, and each later tap
     * replaces it.
     */
    var selectedMethod: AddedPaymentGateway? = null
    /**
     * Both setCallBack and selectionCallBack overwrite this same field; if it is null when
     * Continue is pressed, the choice is not passed on.
     */
    private var callBack: paymentSelectionCallBack? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogThemeLargeHight
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Passing getTheme() here applies the same style the fragment reports, so the sheet uses
        // the large-height theme.
        return BottomSheetDialog(requireContext(), getTheme())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment_option, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.paymentRV).layoutManager = LinearLayoutManager(activity!!)
        val adapter = PaymentMethodAdapter(activity!!, paymentMethodSupported)
        requireView().findViewById<RecyclerView>(R.id.paymentRV).adapter = adapter
        adapter.setOnItemClickListener(object : PaymentMethodAdapter.OnItemClickListener {
            // The adapter's position indexes paymentMethodSupported directly, so both must hold
            // the same list in the same order; for example, tapping row 2 selects
            // paymentMethodSupported[2].
            override fun onItemClick(view: View, position: Int) {
                requireView().findViewById<Button>(R.id.continueBT).alpha = 1f
                requireView().findViewById<Button>(R.id.continueBT).isEnabled = true
                selectedMethod = paymentMethodSupported[position]
            }
        })
        requireView().findViewById<Button>(R.id.cancelTV).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        // Continue starts dimmed and disabled so it cannot fire before a selection; the row click
        // handler restores full alpha and enables it.
        requireView().findViewById<Button>(R.id.continueBT).alpha = 0.5f
        requireView().findViewById<Button>(R.id.continueBT).isEnabled = false
        requireView().findViewById<Button>(R.id.continueBT).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This branch handles a Continue click while selectedMethod is still null by
                // showing a snackbar instead of closing the sheet.
                if (selectedMethod == null) {
                    Utils.snackBar(activity!!, getString(R.string.please_select_payment_method))
                } else {
                    // The sheet is dismissed first, then the callback receives the non-null
                    // selection.
                    dismiss()
                    if (callBack != null) {
                        callBack!!.paymentSelect(selectedMethod!!)
                    }
                }
            }

        })

    }

    fun getCallBack(): paymentSelectionCallBack? {
        return callBack
    }

    fun setCallBack(callBack: paymentSelectionCallBack?) {
        this.callBack = callBack
    }

    fun selectionCallBack(callback: paymentSelectionCallBack) {
        this.callBack = callback
    }

    /**
     * The caller implements this to receive the gateway chosen when Continue is pressed.
     */
    public interface paymentSelectionCallBack {
        fun paymentSelect(selected: AddedPaymentGateway)
    }
}
