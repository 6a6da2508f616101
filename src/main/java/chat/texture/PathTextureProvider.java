/*
 * Decodes an image file into a texture for a timed range, without node processing. renderFrame
 * submits the decode to TaskExecutor2. The Component it queues uploads the bitmap through
 * textureDecoder when one is set, or through GlUtils otherwise. It then gives the timeline
 * renderer either the cache's texture, when cache is ready, or the uploaded bitmapTexture. Later
 * in-range frames repeat that choice directly. References are counted with incRef and decRef, and
 * release frees the texture once none remain.
 */
package chat.texture;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import effect.Component;
import effect.FrameCache;
import effect.Prioritized;
import ui.utils.GlUtils;
import app.log3.MediaLog;
import app.range.MediaRange;
import gl.render.GlRenderer;
import gl.render.GlTexture;
import task.TaskExecutor2;
import app.timeline.TimelineRenderer;

/**
 * 图片文件路径的相关处理
 */
public class PathTextureProvider extends BaseTextureProvider {

    public static final String TAG = "g";

    /**
     * One second in microseconds; ranges that start further ahead than this are skipped.
     */
    public final long timeout = TimeUnit.MILLISECONDS.toMicros(1000);
    // glTexture
    public GlTexture bitmapTexture;
    public FrameCache cache;
    public BitmapTextureDecoder textureDecoder;
    public Component renderTask;
    public final String path;
    public boolean started;
    /**
     * Texture last passed to the timeline renderer. It stays null until the queued component has
     * drawn, which gates the in-range branch of renderFrame.
     */
    public GlTexture currentTexture;
    public int refCount;

    public PathTextureProvider(String path) {
        // No range marker is needed; the base constructor builds the frame cache and calls onInit.
        super(null);
        this.path = path;
    }

    @Override
    public void updateCache(Map<String, FrameCache> caches, long baseTime, MediaRange range) {
        if (caches != null) {
            for (Map.Entry<String, FrameCache> entry : caches.entrySet()) {
            }
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void renderFrame(GlRenderer textureRenderer, MediaRange rangeMarker, long baseTime, int textureType, TimelineRenderer timelineRenderer, boolean allowInpreciseTime) {
        long t0 = rangeMarker.getStartTime();
        if (t0 - baseTime > this.timeout) {
            return;
        }
        // While bitmapTexture is null, an in-range call marks the renderer busy and returns early
        // once the decode has queued its component. Before the range, only the first call
        // prefetches.
        if (!TextUtils.isEmpty(this.path) && this.bitmapTexture == null) {
            if (rangeMarker.contains(baseTime)) {
                textureRenderer.acquireBusy();
                synchronized (this.path) {
                    if (renderTask != null) {
                        // 异步执行完成
                        textureRenderer.releaseBusy();
                        return;
                    }
                }
            } else if (started) {
                return;
            }
            started = true;
            TaskExecutor2.submit(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The path lock is held through the decode, so a concurrent in-range check of
                    // renderTask waits for it.
                    synchronized (PathTextureProvider.this.path) {
                        Bitmap bitmap = decodeBitmap(textureRenderer,PathTextureProvider.this.path);
                        PathTextureProvider.this.renderTask = new Component() {
                            @Override
                            public void draw(GlRenderer renderer, TimelineRenderer timelineRenderer) {
                                // When decodeBitmap returned null, the component draws nothing.
                                if (bitmap != null) {
                                    int bitmapWidth = bitmap.getWidth();
                                    int bitmapHeight = bitmap.getHeight();
                                    if (textureDecoder != null) {
                                        bitmapTexture = textureDecoder.decode(bitmap);
                                    } else {
                                        int textureId = GlUtils.loadTexture(bitmap, true);
                                        bitmapTexture = new GlTexture(textureId, 1);
                                        bitmapTexture.setDimensions(bitmapWidth, bitmapHeight, 0);
                                    }
                                    // The enabled flag stays false when the raw bitmap texture is
                                    // used and follows the cache otherwise.
                                    boolean a1 = false;
                                    if (cache != null && cache.isReady()) {
                                        if (cache.getTexture() != null) {
                                            currentTexture = cache.getTexture();
                                            a1 = cache.isEnabled();
                                        }
                                    } else {
                                        currentTexture = bitmapTexture;
                                    }
                                    GlTexture texture = currentTexture;
                                    timelineRenderer.updateInputTexture(texture.textureId, texture.getTextureWidth(), texture.getTextureHeight(), textureType, a1);
                                }
                            }

                            @Override
                            public int getPriority() {
                                return Prioritized.defaultPriority(this);
                            }
                        };
                        textureRenderer.addRenderable(renderTask);
                        // Releases the busy mark from renderFrame, which is taken only when
                        // baseTime is inside the range.
                        if (rangeMarker.contains(baseTime)) {
                            textureRenderer.releaseBusy();
                        }
                    }
                    return 1;
                }
            });
        } else if (this.currentTexture != null && timelineRenderer != null && rangeMarker.contains(baseTime)) {
            if (cache != null && cache.isReady()) {
                if (cache.getTexture() != null) {
                    currentTexture = cache.getTexture();
                    // The allowInpreciseTime parameter is reused as the enabled flag passed to
                    // updateInputTexture.
                    allowInpreciseTime = cache.isEnabled();
                }
            } else {
                currentTexture = bitmapTexture;
                allowInpreciseTime = false;
            }

            GlTexture texture = currentTexture;
            timelineRenderer.updateInputTexture(texture.textureId, texture.getTextureWidth(), texture.getTextureHeight(),
                    textureType, allowInpreciseTime);
        }
    }

    @Override
    public boolean release(boolean force) {
        // Forced calls and calls with no texture return false and change nothing. Example: after
        // two incRef calls, refCount is 2. The first release leaves 1 and keeps the texture; the
        // second reaches 0 and frees it. Both return true.
        if (force || this.bitmapTexture == null) {
            return false;
        }
        decRef();
        if (refCount <= 0) {
            this.bitmapTexture.deleteTexture();
            this.bitmapTexture = null;
            synchronized (this.path) {
                this.renderTask = null;
            }

            if (textureDecoder != null) {
                textureDecoder.release();
            }
            MediaLog.logDebug(TAG, this.path + " SSZTexturePathProvider real release");
        }
        return true;
    }

    public void decRef() {
        --refCount;
    }

    public void incRef() {
        ++refCount;
    }
}
