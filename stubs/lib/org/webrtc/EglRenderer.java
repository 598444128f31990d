// Stand-in for org.webrtc.EglRenderer: the listener that receives a rendered frame as a bitmap.
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
