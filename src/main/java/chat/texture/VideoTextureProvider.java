/*
 * Drives a video frame decoder for a timed range. render creates the decoder up to one second
 * before the range starts, requests frames while baseTime is inside it, and releases the decoder
 * once baseTime passes the end. With useHandlerThread, the TimedFrameRenderer is wrapped in a
 * DecoderHandler that runs on its own HandlerThread.
 */
package chat.texture;

import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import app.media.decoder.DecoderHandler;
import app.media.decoder.TimedFrameRenderer;
import effect.CachedEffect;
import effect.FrameDecoder;
import app.log3.MediaLog;
import app.range.MediaRange;
import gl.render.GlRenderer;
import app.timeline.TimelineRenderer;

public class VideoTextureProvider implements CachedEffect {

    public final boolean useHandlerThread;
    public final app.media.decoder.FrameDecoder config;
    public FrameDecoder decoder;
    public final long timeout = TimeUnit.MILLISECONDS.toMicros(1000);
    public boolean initialized;
    public final String path;

    public VideoTextureProvider(String path, app.media.decoder.FrameDecoder config, boolean useHandlerThread) {
        this.path = path;
        this.config = config;
        this.useHandlerThread = useHandlerThread;
    }

    @Override
    public void render(GlRenderer textureRenderer, MediaRange rangeMarker, long baseTime, int textureType, TimelineRenderer timelineRenderer) {
        // Example: a start of 5,000,000 and a baseTime of 4,200,000 differ by 800,000, under the
        // 1,000,000 timeout, so the decoder is created; any old decoder is released first.
        long startTime = rangeMarker.getStartTime();
        // 提前1000ms预创建解码器
        if (!this.initialized && !TextUtils.isEmpty(this.path) && startTime - baseTime < timeout
                && baseTime <= rangeMarker.getEndTime()) {
            release(true);
            if (useHandlerThread) {
                TimedFrameRenderer frameRenderer = new TimedFrameRenderer(textureRenderer, rangeMarker, config, this.path, textureType);
                HandlerThread recThread = new HandlerThread("SSZFrameDecoder");
                recThread.start();
                this.decoder = new DecoderHandler(recThread.getLooper(), frameRenderer);
            }else {
                this.decoder = new TimedFrameRenderer(textureRenderer, rangeMarker, config, this.path, textureType);
            }
            // initialized holds init's result, so a failed init is tried again on a later call.
            this.initialized = this.decoder.init();
        }
        if (rangeMarker.contains(baseTime)) {
            // When the frame is not yet available, the renderer is marked busy while it is
            // requested.
            if (this.decoder != null && !this.decoder.hasFrame(baseTime)) {
                // 开启工作
                textureRenderer.acquireBusy();
                this.decoder.requestFrame(baseTime);
            }
        } else if (baseTime > rangeMarker.getEndTime()) {
            // 是当前段的尾巴 就释放
            release(textureRenderer.config.keepTextures);
        }
    }

    @Override
    public boolean release(boolean force) {
        // Returns true only when a decoder existed; clearing initialized lets render create a new
        // one.
        if (this.decoder != null) {
            this.decoder.release();
            MediaLog.logDebug("SSZTextureFrameProvider", " release");
            this.decoder = null;
            this.initialized = false;
            return true;
        } else {
            return false;
        }
    }
}
