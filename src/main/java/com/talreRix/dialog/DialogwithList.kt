/*
 * Shows a plain Dialog listing files with radio-style selection and remembers which file was
 * already selected, so Discard can put it back. show builds the dialog, wires both buttons to this
 * object's onClick and hands this object to the adapter along with the list. onFileItemSelected
 * marks one item, enables OK and scrolls to the bottom. onClick then either reports the list and
 * picked position to the caller's listener or restores the earlier selection. The File list is the
 * caller's own object, and its isSelected flags are changed in place.
 */
package com.talreRix.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import com.talreRix.R
import com.talreRix.adapters.DialogListWithFileRadioButtonAdapter
import com.talreRix.listeners.OnFileItemSelectedListeners
import com.talreRix.models.localModels.File
import com.talreRix.plugin.LinearLayoutManagerWithSmoothScroller

class DialogwithList(var context: Context) :

        OnFileItemSelectedListeners, View.OnClickListener {
    private var mDialog: Dialog? = null
    private lateinit var onItemCheckedListener: OnFileItemSelectedListeners
    /**
     * Position picked in this dialog; it stays -1 until onFileItemSelected runs.
     */
    private var mSelectedPos = -1
    private lateinit var scrollView: NestedScrollView
    private var mSelectedText = ""
    private val dimAmount = 0.6f
    private lateinit var mDialogWithListAndRadioButtonAdapter: DialogListWithFileRadioButtonAdapter
    /**
     * Index of the first item that was already selected when show ran, or -1 if none was.
     */
    private var previousCheckedPosi: Int = 0
    private lateinit var listItems: ArrayList<File>

    fun show(
        header: String,
        listOfFiles: ArrayList<File>?,
        onItemCheckedListener: OnFileItemSelectedListeners
    ) {
        try {
            this.onItemCheckedListener = onItemCheckedListener

            val items = listOfFiles
            // A null listOfFiles throws here; the catch below only prints it, so no dialog
            // appears.
            this.listItems = items!!
            previousCheckedPosi = -1
            // The first selected item wins: flags [false, true, true] give 1.
            for (i in listItems.indices) {
                if (listOfFiles!!.get(i).isSelected) {
                    previousCheckedPosi = i
                    break
                }
            }
            mDialog = Dialog(context)
            mDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mDialog!!.setContentView(R.layout.dialog_with_list_and_radio_buttons)
            mDialog!!.getWindow()!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            mDialog!!.window!!.attributes.dimAmount = dimAmount
            mDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // The dialog can only be closed through the two buttons, so cancel always restores the
            // previous selection.
            mDialog!!.setCancelable(false)
            mDialog!!.setCanceledOnTouchOutside(false)
            val header_tv = mDialog!!.findViewById<TextView>(R.id.dialog_radio_buttons_tv_header)
            val cancelBT = mDialog!!.findViewById<Button>(R.id.dialog_radio_buttons_btn_cancel)
            val ok_btn = mDialog!!.findViewById<Button>(R.id.dialog_radio_buttons_btn_ok)
            ok_btn.text = context.getString(R.string.submit)
            cancelBT.text = context.getString(R.string.discard)

            val scrollView =
                mDialog!!.findViewById<View>(com.sydedex.R.id.scrollView) as NestedScrollView
            this.scrollView = scrollView

            // ok and cancel button click events
            ok_btn.setOnClickListener(this)
            cancelBT.setOnClickListener(this)
            // OK starts dimmed and non-clickable; only onFileItemSelected restores full alpha and
            // clickability.
            ok_btn.isClickable = false
            ok_btn.alpha = 0.6f
            // set data and list adapter
            val mRecyclerView =
                mDialog!!.findViewById<RecyclerView>(R.id.dialog_radio_buttons_rv_list)
            mRecyclerView.itemAnimator = DefaultItemAnimator()
            mRecyclerView.layoutManager = LinearLayoutManagerWithSmoothScroller(context)
            // An empty header hides the header view instead of showing a blank line.
            if (header.length == 0) {
                header_tv.visibility = View.GONE
            } else {
                header_tv.text = header
            }

            // This object is handed to the adapter together with the shared list, which is how
            // onFileItemSelected below comes into play.
            mDialogWithListAndRadioButtonAdapter = DialogListWithFileRadioButtonAdapter(
                context!!,
                this, this.listItems
            )
            mDialogWithListAndRadioButtonAdapter.notifyDataSetChanged()
            mRecyclerView.adapter = mDialogWithListAndRadioButtonAdapter


            mDialog!!.show() //show dialog

        } catch (e: Exception) {
            // Any failure while building the dialog is only printed; show is the last step, so a
            // failure means nothing is displayed.
            e.printStackTrace()
        }
    }


    override fun onClick(p0: View?) {
        when (p0!!.id) {
            com.talreRix.R.id.dialog_radio_buttons_btn_cancel -> {
                // Discard resets the shared list so only the caller's earlier choice, if any,
                // stays selected.
                for (i in listItems.indices) {
                    // With previousCheckedPosi 2 in a list of four, the flags become [false,
                    // false, true, false]; with -1 they all become false.
                    listItems.get(i).isSelected = (i == previousCheckedPosi)
                }
                mDialog!!.dismiss()
            }

            com.talreRix.R.id.dialog_radio_buttons_btn_ok -> {
                // Passes the whole shared list with the picked position, so the caller can read
                // either the flags or the index.
                onItemCheckedListener.onFileItemSelected(listItems, mSelectedPos)
                mDialog!!.dismiss()
            }
        }
    }


    /**
     * mDialog!! requires show to have run first; the scroll is queued with post so it happens
     * after the pending layout.
     */
    override fun onFileItemSelected(listOfFiles: ArrayList<File>, position: Int) {
        val ok_btn = mDialog!!.findViewById<Button>(R.id.dialog_radio_buttons_btn_ok)
        ok_btn.alpha=1F
        ok_btn.isClickable=true
        this.listItems = listOfFiles!!
        scrollView!!.post {
            scrollView!!.fullScroll(ScrollView.FOCUS_DOWN)
        }
        // Clearing every flag before marking position keeps one item selected: picking 1 in a list
        // of three gives [false, true, false].
        for (i in listItems.indices) {
            listItems.get(i).isSelected = false
        }
        if (!listItems.get(position).isSelected)
            listItems.get(position).isSelected = true


        mSelectedPos = position
    }

}
