// Stand-in for org.webrtc.SurfaceViewRenderer: a plain View in place of the video surface; it draws black (no media).
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class SurfaceViewRenderer extends View implements VideoSink {
    // one-shot listeners, each with the scale of the bitmap it asked for
    private final Map<EglRenderer.FrameListener, Float> frameListeners = new LinkedHashMap<>();

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        invalidate();
    }

    public void release() {
        frameListeners.clear();
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        setTranslationZ(isMediaOverlay ? 1f : 0f);
    }

    /**
     * Each listener fires once, on the next draw, with an all-black bitmap sized to the view times
     * the scale, where WebRTC hands it the next rendered video frame instead.
     */
    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        frameListeners.put(listener, scale);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (frameListeners.isEmpty() || getWidth() == 0 || getHeight() == 0) return;
        Map<EglRenderer.FrameListener, Float> listeners = new LinkedHashMap<>(frameListeners);
        frameListeners.clear();
        for (Map.Entry<EglRenderer.FrameListener, Float> entry : listeners.entrySet()) {
            Bitmap frame = Bitmap.createBitmap(Math.max(1, Math.round(getWidth() * entry.getValue())),
                    Math.max(1, Math.round(getHeight() * entry.getValue())), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
            entry.getKey().onFrame(frame);
        }
    }
}
