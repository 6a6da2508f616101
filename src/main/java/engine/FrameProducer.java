package engine;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import app.timeline.TimelineRenderer;
import gl.render.GlRenderer;

/**
 * One source of frames on the render timeline (a video, a texture, a renderer, a template action or a
 * whole timeline). The decode worker and the EGL renderers drive it frame by frame.
 */
public interface FrameProducer {

    /** Sets the producer up for the renderer; false when it cannot run. */
    boolean init(GlRenderer renderer);

    /** Playback reached the time (us): decode / update what is shown then. */
    void onProgress(long timeUs, GlRenderer renderer);

    /** A change of its range or settings. */
    void onEvent(ConfigUpdate update);

    /** Binds the producer's current output to the renderer. */
    void onStart(GlRenderer renderer);

    /** The output for the time (us), or null when it has none. */
    SSZMediaOutputInfo renderFrame(long timeUs, GlRenderer renderer);

    /** Moves to the time (seek); returns the time it is at. */
    long onTimeSync(long timeUs, GlRenderer renderer);

    /** A frame at the time is about to be drawn by the timeline renderer (null outside a timeline). */
    void onFrame(long timeUs, GlRenderer renderer, TimelineRenderer timeline);

    void release(boolean force);
}
