// Stand-in for the chat SDK's com.sydedex.utils.URLSpanNoUnderline: a link drawn without underline.
package com.sydedex.utils

import android.text.TextPaint
import android.text.style.URLSpan

class URLSpanNoUnderline(url: String?) : URLSpan(url) {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
