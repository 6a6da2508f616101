package pipeline;

import gl.render.GlRenderer;
import recording.EncodeMuxer;

/**
 * The audio side of a preview or export (the mixed audio player, or a pass-through audio file):
 * started with the renderer and the muxer it writes to (null for a preview), then paused, resumed,
 * moved to a time and released along with the video.
 */
public interface PipelineCallback {
    boolean start(GlRenderer renderer, EncodeMuxer muxer);

    void pause();

    void resume();

    void seekTo(long timeUs);

    void release();
}
