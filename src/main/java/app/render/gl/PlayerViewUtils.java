/*
 * Holds a static entry point for starting video view playback with seek, size, state and flags;
 * its body is empty.
 */
package app.render.gl;

import com.dalveren.sz.videoengine.view.VideoView;

public final class PlayerViewUtils {

    public static void startPlayback(VideoView view, long seek, int playWidth, int playHeight, VideoView.VideoViewState playerState, boolean screenOn, boolean keepActiveRenderer) {
    }
}
