// Stand-in for the chat SDK's com.sydedex.activity.ImageDialogCloseListener: closes the image dialog.
package com.sydedex.activity

import android.app.Dialog
import android.view.View

class ImageDialogCloseListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
