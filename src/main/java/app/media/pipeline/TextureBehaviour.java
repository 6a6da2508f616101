/*
 * Frame producer that drives a cached effect while the timeline is near or inside its time window.
 * A type-2 config update sets the window and the track index. onFrame activates the effect at or
 * before the window start and releases it once the timestamp passes the window end. active records
 * whether init found an effect and whether the effect's release left it alive.
 */
package app.media.pipeline;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import app.log3.MediaLog;
import app.range.MediaRange;
import app.timeline.TimelineRenderer;
import effect.CachedEffect;
import engine.ConfigUpdate;
import engine.FrameProducer;
import engine.FrameProducerUtils;
import gl.render.GlRenderer;

public class TextureBehaviour implements FrameProducer {

    public MediaRange timeWindow;
    public boolean active;
    public GlRenderer lastInfo;
    public CachedEffect renderer;
    public int trackIndex;

    public TextureBehaviour(CachedEffect renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean init(GlRenderer setting) {
        // Activation needs only a non-null effect; the setting is kept so release can read the
        // total output duration.
        boolean ok = this.renderer != null;
        this.active = ok;
        this.lastInfo = setting;
        return ok;
    }

    @Override
    public void onProgress(long timestamp, GlRenderer setting) {
        // Progress renders only inside the window and only while not paused; a type-2 update must
        // have set timeWindow first.
        if (!this.timeWindow.contains(timestamp)) {
            return;
        }
        if (setting.config.paused) {
            return;
        }
        this.renderer.render(setting, timeWindow, timestamp, trackIndex, null);
    }

    @Override
    public SSZMediaOutputInfo renderFrame(long time, GlRenderer setting) {
        if (!this.timeWindow.contains(time)) {
            return null;
        }
        return null;
    }

    @Override
    public void onEvent(ConfigUpdate change) {
        if (change.type == 2) {
            if (this.timeWindow == null) {
                this.timeWindow = new MediaRange(change.startTime, change.endTime);
            } else {
                this.timeWindow.setRange(change.startTime, change.endTime);
            }
            this.trackIndex = change.index;
        }
    }

    @Override
    public long onTimeSync(long timestamp, GlRenderer setting) {
        return 0L;
    }

    @Override
    public void onFrame(long timestamp, GlRenderer setting, TimelineRenderer renderer) {
        boolean inRange = this.timeWindow.contains(timestamp);
        if (!this.active) {
            // An inactive producer re-inits at any timestamp up to the window start or inside the
            // window; e.g. with window 2000–5000, timestamp 1000 triggers init, with no lead-time
            // limit like VideoBehaviour's.
            if (timestamp <= this.timeWindow.getStartTime() || inRange) {
                init(setting);
            }
        }
        // Any timestamp up to the window end renders, including those before the window start;
        // only timestamps past the end release.
        if (timestamp > this.timeWindow.getEndTime()) {
            release(setting.config.paused);
        } else {
            this.renderer.render(setting, this.timeWindow, timestamp, trackIndex, renderer);
        }
    }

    @Override
    public void onStart(GlRenderer stage) {
        FrameProducerUtils.bind(this, stage);
    }

    @Override
    public void release(boolean paused) {
        if (this.active) {
            long endTime;
            if (this.lastInfo != null) {
                endTime = this.lastInfo.config.durationUs;
            } else {
                endTime = 0L;
            }
            // Release is skipped only when paused, the window starts at 0 and the window spans at
            // least the duration; e.g. paused, window 0–10,000,000 and duration 10,000,000 keeps
            // the effect.
            if (!paused || this.timeWindow.getStartTime() != 0 || getWindowLength() < endTime) {
                CachedEffect cached = this.renderer;
                if (cached != null) {
                    // The effect's release result sets activity: true makes the producer inactive,
                    // and false keeps it active so a later release can try again.
                    this.active = !cached.release(paused);
                    MediaLog.logDebug("SSZTextureBehaviour", this.timeWindow.toString() + " release");
                }
            }
        }
    }

    /**
     * Window end minus window start, compared in release against the full output duration.
     */
    public final long getWindowLength() {
        return this.timeWindow.getEndTime() - this.timeWindow.getStartTime();
    }
}
