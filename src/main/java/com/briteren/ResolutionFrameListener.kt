/*
 * Logs the width of each rendered frame's bitmap at error level under the tag Resolution.
 */
package com.briteren

import android.graphics.Bitmap
import com.sydedex.utils.HippoLog
import org.webrtc.EglRenderer

object ResolutionFrameListener : EglRenderer.FrameListener {

    override fun onFrame(bitmap: Bitmap?) {
        val width = bitmap!!.width.toString()
        HippoLog.e("Resolution", "" + width)
    }
}
