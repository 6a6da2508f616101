/*
 * Frame producer that opens, decodes and releases a video decoder as playback moves through its
 * time window. The Builder converts millisecond inputs to microseconds, packs them into a
 * DecoderConfig and creates the window. onFrame opens the decoder up to one second before the
 * window, decodes inside it and releases it afterwards. onTimeSync seeks inside the window and
 * releases outside it, and onEvent passes every config update on to the decoder.
 */
package app.media.pipeline;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;

import java.util.concurrent.TimeUnit;

import app.log3.MediaLog;
import app.media.decoder.VideoDecoderController;
import app.range.MediaRange;
import app.timeline.TimelineRenderer;
import chat.texture.TextureDecoder;
import engine.ConfigUpdate;
import engine.FrameProducer;
import engine.FrameProducerUtils;
import gl.render.GlRenderer;
import mediaconfig.DecoderConfig;

public class VideoBehaviour implements FrameProducer {

    public MediaRange timeWindow;
    public boolean active;
    public GlRenderer lastInfo;
    public VideoDecoderController videoPipeline;


    @Override
    public boolean init(GlRenderer setting) {
        // Both steps must succeed, and because of the short-circuit, open is not attempted when
        // readMetadata returns false.
        boolean ok = this.videoPipeline.readMetadata(setting) && this.videoPipeline.open(setting);
        this.active = ok;
        this.lastInfo = setting;
        return ok;
    }

    @Override
    public void onProgress(long timestamp, GlRenderer setting) {
        // Progress decodes only inside the window and only while not paused.
        if (!this.timeWindow.contains(timestamp)) {
            return;
        }
        if (setting.config.paused) {
            return;
        }
        this.videoPipeline.decodeFrame(timestamp);
    }

    @Override
    public SSZMediaOutputInfo renderFrame(long time, GlRenderer setting) {
        this.timeWindow.contains(time);
        return null;
    }

    @Override
    public void onEvent(ConfigUpdate change) {
        if (change.type == 2) {
            // The Builder always creates timeWindow, so type-2 updates change it in place.
            this.timeWindow.setRange(change.startTime, change.endTime);
        }
        // Every update is passed to the decoder, not only type 2.
        if (this.videoPipeline != null) {
            this.videoPipeline.applyConfig(change);
        }
    }

    @Override
    public long onTimeSync(long timestamp, GlRenderer setting) {
        // Inside the window, a sync opens the decoder if needed and seeks it to the timestamp;
        // outside, it releases the decoder. Either way the timestamp is returned unchanged.
        if (this.timeWindow.contains(timestamp)) {
            if (!this.active) {
                init(setting);
            }
            this.videoPipeline.seek(timestamp);
        } else {
            release(setting.config.paused);
        }
        return timestamp;
    }

    @Override
    public void onFrame(long timestamp, GlRenderer setting, TimelineRenderer renderer) {
        boolean inRange = this.timeWindow.contains(timestamp);
        if (!this.active) {
            long startTime = this.timeWindow.getStartTime();
            // Prepare up to one second (in microseconds) before the window starts.
            if ((startTime - timestamp < 1000000 && timestamp <= startTime) ||
                    inRange) {
                // E.g. window start 5,000,000: timestamp 4,200,000 is 800,000 early and triggers
                // init, while 3,500,000 is 1,500,000 early and waits.
                init(setting);
            }
        }
        // Decoding happens only inside the window, so during the lead-in the decoder is open but
        // idle.
        if (inRange) {
            this.videoPipeline.decodeFrame(timestamp);
        } else if (timestamp > this.timeWindow.getEndTime()) {
            release(setting.config.paused);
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
            // Skipped only when paused, the window starts at 0 and the window spans at least the
            // output duration, so a paused full-length clip keeps its decoder. Whenever release
            // goes ahead, active is cleared, even if there is no decoder.
            if (!paused || this.timeWindow.getStartTime() != 0 || getWindowLength() < endTime) {
                if (this.videoPipeline != null) {
                    MediaLog.logDebug("SSZVideoBehaviour", this.timeWindow.toString() + " release");
                    this.videoPipeline.release();
                }
                this.active = false;
            }
        }
    }

    public final long getWindowLength() {
        return this.timeWindow.getEndTime() - this.timeWindow.getStartTime();
    }

    /**
     * Time setters take milliseconds and store microseconds, e.g. setStartTime(1500) stores
     * 1,500,000; the end time defaults to Long.MAX_VALUE and the other times to 0.
     */
    public static class Builder {
        public boolean autoStart = false;
        public long bufferEnd = 0;
        public long bufferStart = 0;
        public long endTime = Long.MAX_VALUE;
        public TextureDecoder effect;
        public boolean preload = false;
        public boolean repeat = false;
        public boolean silent = false;
        public long startTime = 0;
        public String sourceId;

        public VideoBehaviour build() {
            VideoBehaviour opener = new VideoBehaviour();
            DecoderConfig request = new DecoderConfig(
                    sourceId, startTime, endTime, bufferEnd, bufferStart, autoStart, repeat, silent, effect, preload);
            opener.videoPipeline = new VideoDecoderController(request);
            opener.timeWindow = new MediaRange(bufferEnd, bufferStart);
            return opener;
        }

        public Builder setEndTime(long endTime) {
            // TimeUnit.toMicros saturates at Long.MAX_VALUE instead of overflowing, so a very
            // large millisecond value stays an open end.
            this.endTime = TimeUnit.MILLISECONDS.toMicros(endTime);
            return this;
        }

        public Builder setStartTime(long startTime) {
            this.startTime = TimeUnit.MILLISECONDS.toMicros(startTime);
            return this;
        }

        public Builder setBufferStart(long bufferStart) {
            this.bufferStart = TimeUnit.MILLISECONDS.toMicros(bufferStart);
            return this;
        }

        public Builder setBufferEnd(long bufferEnd) {
            this.bufferEnd = TimeUnit.MILLISECONDS.toMicros(bufferEnd);
            return this;
        }

        public Builder setSourceId(String id) {
            this.sourceId = id;
            return this;
        }

        public Builder setRepeat(boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        public Builder setAutoStart(boolean start) {
            this.autoStart = start;
            return this;
        }

        public Builder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder setEffect(TextureDecoder effect) {
            this.effect = effect;
            return this;
        }
    }
}
