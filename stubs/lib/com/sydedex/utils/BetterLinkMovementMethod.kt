// Stand-in for the chat SDK's com.sydedex.utils.BetterLinkMovementMethod: link taps go to a listener first.
package com.sydedex.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

class BetterLinkMovementMethod : LinkMovementMethod() {
    private var listener: OnLinkClickListener? = null

    fun interface OnLinkClickListener {
        /** True when the tap is handled; false lets the link open as usual. */
        fun onClick(textView: TextView, url: String): Boolean
    }

    fun setOnLinkClickListener(listener: OnLinkClickListener): BetterLinkMovementMethod {
        this.listener = listener
        return this
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val listener = listener
        if (event.action == MotionEvent.ACTION_UP && listener != null) {
            val line = widget.layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val offset = widget.layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            if (span != null && listener.onClick(widget, span.url)) return true
        }
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        private val instance = BetterLinkMovementMethod()

        @JvmStatic
        fun getInstance() = instance

        /** Gives the TextView its own instance, its links as they are (no linkify). */
        @JvmStatic
        fun linkifyHtmlNone(textView: TextView): BetterLinkMovementMethod {
            val method = BetterLinkMovementMethod()
            textView.movementMethod = method
            return method
        }
    }
}
