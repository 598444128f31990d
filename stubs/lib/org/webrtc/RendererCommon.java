// Stand-in for org.webrtc.RendererCommon: the renderer-events type taken by SurfaceViewRenderer.init.
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
    }
}
