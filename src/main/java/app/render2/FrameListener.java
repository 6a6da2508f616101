/*
 * Receives a VideoFrame when a source frame is ready.
 */
package app.render2;

import frame.VideoFrame;

public interface FrameListener {
    void onSourceReady(VideoFrame source);
}
