/*
 * Frame producer that passes each frame to a cached effect, together with the time window and
 * output type from the latest type-2 config update. init reports false, renderFrame returns null,
 * onTimeSync returns 0 and onProgress does nothing, so only onEvent, onFrame and onStart do any
 * work.
 */
package app.media.pipeline;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import app.range.MediaRange;
import app.timeline.TimelineRenderer;
import effect.CachedEffect;
import engine.ConfigUpdate;
import engine.FrameProducer;
import engine.FrameProducerUtils;
import gl.render.GlRenderer;

public class RendererBehaviour implements FrameProducer {

    public MediaRange timeWindow;
    public int outputType;
    public CachedEffect renderer;

    public RendererBehaviour(CachedEffect renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean init(GlRenderer setting) {
        return false;
    }

    @Override
    public void onProgress(long timestamp, GlRenderer setting) {

    }

    @Override
    public SSZMediaOutputInfo renderFrame(long time, GlRenderer setting) {
        return null;
    }

    @Override
    public void onEvent(ConfigUpdate change) {
        // A type-2 update carries the window. The window is created on the first such update and
        // changed in place afterwards, and the update's index becomes the output type.
        if (change.type == 2) {
            if (timeWindow == null) {
                timeWindow = new MediaRange(change.startTime, change.endTime);
            } else {
                timeWindow.setRange(change.startTime, change.endTime);
            }
            outputType = change.index;
        }
    }

    @Override
    public long onTimeSync(long timestamp, GlRenderer setting) {
        return 0;
    }

    @Override
    public void onFrame(long timestamp, GlRenderer setting, TimelineRenderer renderer1) {
        // Every frame is forwarded without checking the window, and timeWindow stays null until
        // the first type-2 update arrives.
        if (this.renderer != null) {
            this.renderer.render(setting, timeWindow, timestamp, outputType, renderer1);
        }
    }

    @Override
    public void onStart(GlRenderer stage) {
        FrameProducerUtils.bind(this, stage);
    }

    @Override
    public void release(boolean paused) {

    }
}
