/*
 * Inflates the order summary custom-field layout and looks up its file title text, file image and
 * item container. It exposes no render method and no accessors, so these views are not filled by
 * the code shown here.
 */
package com.talreRix.CustomView.CheckoutCustomView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.talreRix.R

class CheckoutCustomFieldFileUploadView(context: Context) {
    
    var context: Context = context
    private var view: View
    private var tvTitleFileUpload: TextView
    private var ivFileUpload: ImageView
    private var rlItemFile: RelativeLayout
    
    init {
        // The layout is inflated with no parent, so layout params from a container are not applied
        // here.
        view =
            LayoutInflater.from(context).inflate(R.layout.layout_oder_summary_custom_field, null)
        tvTitleFileUpload = view.findViewById(R.id.tvTitleFileUpload)
        ivFileUpload = view.findViewById(R.id.ivFileUpload)
        tvTitleFileUpload = view.findViewById(R.id.tvTitleFileUpload)
        ivFileUpload = view.findViewById(R.id.ivFileUpload)
        rlItemFile = view.findViewById(R.id.rlItemFile)
    }
}
