/*
 * Top FrameProducer of a template that owns a TimelineRenderer and a list of child producers. Each
 * callback is forwarded to the children in insertion order, and the root then adds its own work:
 * lazy init on the first onFrame, rendering its timeline into one reused SSZMediaOutputInfo, and
 * releasing the renderer once time passes the decode config's end time. A type-2 ConfigUpdate
 * moves the time range whose start is subtracted from incoming times.
 */
package template.action;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import app.log3.MediaLog;
import app.range.MediaRange;
import app.timeline.TimelineRenderer;

import gl.render.GlRenderer;

import java.util.ArrayList;
import java.util.List;

import mediaconfig.DecodeConfig;

import engine.ConfigUpdate;
import engine.FrameProducer;

public class TemplateRootAction implements FrameProducer {

    public final SSZMediaOutputInfo outputInfo;
    public final MediaRange timeRange;
    public long timeOffset;
    public List<FrameProducer> childActions = new ArrayList<>();
    public TimelineRenderer renderer;
    public GlRenderer renderContext;
    public boolean initialized;

    public TemplateRootAction(TimelineRenderer renderer) {
        this.renderer = renderer;
        outputInfo = new SSZMediaOutputInfo();
        // The range starts as 0 to Long.MAX_VALUE until a type-2 update narrows it.
        timeRange = new MediaRange(0L, Long.MAX_VALUE);
    }

    @Override
    public  boolean init(GlRenderer renderContext) {
        this.renderContext = renderContext;
        renderer.init();
        this.renderContext.queryMaxTextureSize();
        initialized = true;
        return true;
    }

    @Override
    public  void onProgress(long time, GlRenderer renderContext) {
        // Past the configured end time, the children get no progress callbacks.
        if (time > renderContext.config.endTime) {
            return;
        }

        for (FrameProducer action : childActions) {
            action.onProgress(time, renderContext);
        }
    }

    @Override
    public  void onEvent(ConfigUpdate configUpdate) {
        switch (configUpdate.type) {
            case 2:
                timeRange.setRange(configUpdate.startTime, configUpdate.endTime);
        }
    }

    @Override
    public void onStart(GlRenderer renderContext) {
        renderContext.pauseTasks();
        renderContext.renderAll(renderer);
    }

    @Override
    public SSZMediaOutputInfo renderFrame(long time, GlRenderer renderContext) {
        DecodeConfig config = renderContext.config;
        if (time > config.endTime) {
            // Children are released as well; the renderer itself is released and cleared only when
            // keepRenderer is false.
            release(config.keepRenderer);
            return outputInfo;
        }

        for (FrameProducer action : childActions) {
            action.renderFrame(time, renderContext);
        }
        // Maps timeline time to presentation time: with time 5000, range start 2000 and offset
        // 100, the renderer draws at 3100.
        long PTSTime = time - timeRange.getStartTime() + timeOffset;
        renderer.render(PTSTime, outputInfo);
        return outputInfo;
    }

    @Override
    public long onTimeSync(long time, GlRenderer renderContext) {
        for (FrameProducer action : childActions) {
            action.onTimeSync(time, renderContext);
        }
        return time;
    }

    @Override
    public void onFrame(long frame, GlRenderer renderContext, TimelineRenderer renderer) {
        // init is put off until the first frame, so the GL context passed here is the one stored
        // and used.
        if (!initialized) {
            init(renderContext);
        }
        for (FrameProducer action : childActions) {
            // Children receive this root's renderer, not the renderer passed in.
            action.onFrame(frame, renderContext, this.renderer);
        }
    }

    @Override
    public void release(boolean all) {
        for (FrameProducer action : childActions) {
            action.release(all);
        }
        if (!all && renderer != null) {
            renderer.release();
            MediaLog.logDebug("SSZTemplateRootAction", timeRange.toString() + " release");
            renderer = null;
        }
    }

    public void addChild(FrameProducer action) {
        childActions.add(action);
    }

    public TimelineRenderer getRenderer() {
        return renderer;
    }

    public void setTimeOffset(long offset) {
        this.timeOffset = offset;
    }
}
