// Stand-in for org.webrtc.EglBase (WebRTC's shared OpenGL context): no GL context exists on this build.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    /**
     * Does nothing here, while WebRTC's release frees the EGL context.
     */
    public void release() {
    }
}
