/*
 * Base for cached effects that draw an image texture. render first lets the subclass refresh its
 * state from cacheMap, then calls renderFrame with allowInpreciseTime false. A FrameCache is
 * created at construction, and onInit is the subclass hook that runs right after it.
 */
package chat.texture;

import android.graphics.Bitmap;

import java.util.Map;

import effect.CachedEffect;
import effect.FrameCache;
import app.files.BitmapUtils;
import app.range.MediaRange;
import app.range.RangeMarker;
import gl.render.GlRenderer;
import app.timeline.TimelineRenderer;

public abstract class BaseTextureProvider implements CachedEffect {
    public FrameCache frameCache;
    public Map<String, FrameCache> cacheMap;

    /**
     * Because initCache runs here, a subclass's onInit executes before that subclass's own fields
     * are initialized.
     */
    public BaseTextureProvider(RangeMarker rangeMarker) {
        initCache();
    }

    public final void initCache() {
        frameCache = new FrameCache();
        onInit();
    }

    public abstract void updateCache(Map<String, FrameCache> caches, long baseTime, MediaRange range);

    public Bitmap decodeBitmap(GlRenderer renderer, String path) {
        boolean isHighResDevice = renderer.getDefaultSize() >= 450;
        // Example: a max texture size of 8192 halves to 4096, which is capped at 2048 when the
        // default size is at least 450 and at 1440 otherwise. The decode limit is never below
        // 1440.
        int maxSize = Math.min(renderer.getMaxTextureSize() / 2, isHighResDevice ? 2048 : 1440);
        Bitmap bitmap = BitmapUtils.decodeSampledFile(path, Math.max(1440, maxSize));
        bitmap = BitmapUtils.cropToEven(bitmap);
        return bitmap;
    }

    public abstract void onInit();

    @Override
    public void render(GlRenderer renderer, MediaRange range, long baseTime, int i, TimelineRenderer timelineRenderer) {
        updateCache(cacheMap, baseTime, range);
        renderFrame(renderer,range,baseTime,i,timelineRenderer,false);
    }

    public abstract void renderFrame(GlRenderer renderer, MediaRange range, long baseTime, int textureType, TimelineRenderer timelineRenderer, boolean allowInpreciseTime);
}
