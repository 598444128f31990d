/*
 * Hosts a payment step and reports its outcome to the caller as a result Intent with a boolean
 * paymentStatus extra. The header's cancel icon asks for confirmation and returns false, while the
 * back button returns true without asking. Both paths use RESULT_OK, so the caller must read the
 * extra to tell them apart.
 */
package com.talreRix.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.talreRix.R
import com.talreRix.appdata.structure.BaseActivity
import com.talreRix.dialog.AlertDialogSingleButton
import com.talreRix.listeners.OnImageDeletedListener
import com.talreRix.models.ImageListItem

class PaymentWebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_web)
        // The back arrow is hidden but still takes up its space. The logout slot is reused as the
        // cancel button.
        findViewById<RelativeLayout>(R.id.llBack).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tvHeading).text = "Payment"
        findViewById<ImageView>(R.id.header_logout).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.header_logout).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_cancel_black_))
        findViewById<ImageView>(R.id.header_logout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener's image list argument is ignored. Its callback only serves as the
                // dialog's confirm action.
                AlertDialogSingleButton.doubleShowSimple(this@PaymentWebActivity, "Are you sure you want to cancel the payment ?", object : OnImageDeletedListener {
                    override fun onImageDeleted(listOfImages: java.util.ArrayList<ImageListItem>) {

                        val intent = Intent()
                        intent.putExtra("paymentStatus", false)
                        setResult(Activity.RESULT_OK, intent)
                        finish()


                    }

                })
            }
        })
    }

    /**
     * Pressing back reports paymentStatus true, the opposite of the cancel button. setResult comes
     * before finish so the caller receives the result.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("paymentStatus", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }
}
