// Stand-in for org.webrtc.VideoSink: whatever a video track hands its frames to.
package org.webrtc;

/**
 * There is no onFrame here, unlike WebRTC's VideoSink, which is handed each VideoFrame.
 */
public interface VideoSink {
}
