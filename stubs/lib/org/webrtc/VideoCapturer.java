// Stand-in for org.webrtc.VideoCapturer: a camera source of a local video track.
package org.webrtc;

public interface VideoCapturer {
    void stopCapture() throws InterruptedException;

    void dispose();
}
