/*
 * Describes a video source of type 1 with mute and enabled flags, a title and an extra string,
 * plus mutable timing, size, volume, layer and handler fields. build passes it to
 * RenderFactory.createRender with arg cast to Integer. Through the constructor chain, the
 * one-argument form gives muted true, enabled false, and a null title and extra.
 */
package renderinfo;

import android.os.Handler;
import android.text.TextUtils;

import app.media7.RenderFactory;
import renderable.Texture;

public class VideoRenderInfo extends RenderInfo {
    public final String sourcePath;
    public final boolean enabled;
    public final boolean muted;
    public final String title;
    public final String extra;

    /**
     * Both bounds start at Long.MAX_VALUE. minTimeMs has no setter here, so it keeps that value
     * unless the field is assigned directly.
     */
    public long minTimeMs = Long.MAX_VALUE;
    public long maxTimeMs = Long.MAX_VALUE;

    public long startMs;
    public long durationMs;

    /**
     * handler and layer have getters but no setters, so they are set through the public fields.
     */
    public Handler handler;
    public int width;
    public int height;

    public int volume = 0;

    public int layer;


    public VideoRenderInfo(String sourcePath) {
        this(sourcePath, true);
    }

    public VideoRenderInfo(String sourcePath, boolean muted) {
        this(sourcePath, muted, false);
    }

    public VideoRenderInfo(String sourcePath, boolean muted, boolean enabled) {
        this(sourcePath, muted, null, enabled, null);
    }

    public VideoRenderInfo(String sourcePath, boolean muted, String title, boolean enabled, String template) {
        super(1);
        this.sourcePath = sourcePath;
        this.muted = muted;
        this.title = title;
        this.enabled = enabled;
        // The template argument is stored as extra.
        this.extra = template;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(sourcePath);
    }

    @Override
    public Texture build(int targetWidth, int targetHeight, Object arg) {
        // arg must be an Integer or null; buildRender passes 0, and any other type throws
        // ClassCastException.
        return RenderFactory.createRender(this, targetWidth, targetHeight, (Integer) arg);
    }

    public long getMaxTimeMs() {
        return maxTimeMs;
    }

    public long getMinTimeMs() {
        return minTimeMs;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setMaxTimeMs(long maxTimeMs) {
        this.maxTimeMs = maxTimeMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public Handler getHandler() {
        return handler;
    }

    public int getLayer() {
        return layer;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
