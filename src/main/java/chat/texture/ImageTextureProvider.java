/*
 * Loads an image file into an OpenGL texture for a timed range and passes it, optionally after
 * face-swap processing, to the timeline renderer. render submits decodeAsync to TaskExecutor2,
 * which loads the bitmap and queues a RenderTask. When drawn, that task runs renderToTexture to
 * upload the texture and run the active nodes. The path string is the lock guarding renderTask
 * between the executor and the render thread. release frees everything once the reference count
 * reaches zero.
 */
package chat.texture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import effect.CachedEffect;
import effect.Component;
import app.files.BitmapUtils;
import ui.utils.GlUtils;
import app.log3.MediaLog;
import app.processor.FaceSwapNode;
import app.range.MediaRange;
import gl.render.GlRenderer;
import gl.render.GlTexture;
import task.TaskExecutor2;
import app.timeline.GraphicInfo;
import app.timeline.TimelineRenderer;

/**
 * 图片文件路径的相关处理
 */
public class ImageTextureProvider implements CachedEffect {

    public static final String TAG = "e";
    public final GraphicInfo graphicInfo;
    /**
     * One second in microseconds (1,000,000), the unit used to compare range times with baseTime.
     */
    public final long timeout = TimeUnit.MILLISECONDS.toMicros(1000);
    public GlTexture texture;
    public final String path;
    public Bitmap bitmap;
    /**
     * Becomes the RenderTask's priority, so it must be set before the decode starts.
     */
    public int cacheIndex;
    public int refCount;
    public final ArrayList<FaceSwapNode> tasks = new ArrayList<>();
    public boolean started;
    /**
     * Non-null once a decode has finished; render reads this as async completion, and release
     * clears it under the path lock.
     */
    public RenderTask renderTask;
    /**
     * Id of the texture this provider uploaded; texture.textureId may later point at a processed
     * output instead.
     */
    public int textureId;
    public boolean recycleAfterUse = false;

    public ImageTextureProvider(String path) {
        this.graphicInfo = new GraphicInfo();
        this.path = path;
    }

    /**
     * Runs on the executor and holds the path lock for the whole decode, so render's renderTask
     * check waits until the task is either absent or complete.
     */
    private Integer decodeAsync(
            long baseTime,
            int textureType,
            GlRenderer textureRenderer,
            MediaRange rangeMarker) throws Exception {
        synchronized (this.path) {
            // 准备需要处理的任务，特效
            this.prepareTasks();
            MediaLog.logDebug(TAG, "解码图片开始" + path + " pts = " + baseTime + "index = " + textureType);
            //加载bitmap对象
            bitmap = this.loadBitmap(textureRenderer, this.path);
            MediaLog.logDebug(TAG, "解码图片成功" + path + " pts = " + baseTime + "index = " + textureType);
            // The task reads its own timestamp when drawn, so render can re-queue this same object
            // with a new time instead of building another.
            this.renderTask = new RenderTask(this.cacheIndex) {
                @Override
                public void draw(GlRenderer renderer, TimelineRenderer timelineRenderer) {
                    ImageTextureProvider.this.renderToTexture(
                            renderer,
                            textureType,
                            timelineRenderer,
                            rangeMarker,
                            ((RenderTask) this).getTimestamp());
                }
            };
            this.renderTask.setTimestamp(baseTime);
            textureRenderer.addRenderable(this.renderTask);
            // Pairs with the acquireBusy that render takes only when baseTime lies inside the
            // range, so a prefetch made before the range releases nothing.
            if (rangeMarker.contains(baseTime)) {
                textureRenderer.releaseBusy();
            }
            return 1;
        }
    }

    /**
     * Bitmap解码时会在TaskExecutor中执行
     */
    @Override
    public void render(GlRenderer textureRenderer, MediaRange rangeMarker, long baseTime, int textureType, TimelineRenderer timelineRenderer) {
        long t0 = rangeMarker.getStartTime();
        if (t0 - baseTime > this.timeout) {
            return;
        } else {
            long frameDuration = textureRenderer.getFrameDuration();
            // hit marks the first frame inside the range. With frameDuration 33,333 and a range
            // starting at 1,000,000, baseTime 1,020,000 is inside while 986,667 is not, so hit is
            // true. At 1,053,333 the previous frame is inside too, so hit is false.
            boolean hit = rangeMarker.contains(baseTime) && !rangeMarker.contains(baseTime - frameDuration);
            if (hit && this.texture != null && this.bitmap != null && !this.bitmap.isRecycled()) {
                this.graphicInfo.reset();
            }
        }
        if (!TextUtils.isEmpty(this.path) && this.texture == null) {
            if (rangeMarker.contains(baseTime)) {
                // Inside the range, the renderer stays busy until the decode has queued its task;
                // if the task already exists, the busy mark is dropped at once.
                textureRenderer.acquireBusy();
                synchronized (this.path) {
                    if (renderTask != null) {
                        // 异步执行完成
                        textureRenderer.releaseBusy();
                        return;
                    }
                }
            } else if (started) {
                // Before the range starts, only one prefetch decode is submitted.
                return;
            }
            started = true;
            // Calls prepare on every node before submitting the decode; decodeAsync later calls
            // attach on them.
            stopTasks();
            TaskExecutor2.submit(() -> decodeAsync(baseTime, textureType, textureRenderer, rangeMarker));
        } else if (this.texture != null && timelineRenderer != null && rangeMarker.contains(baseTime)) {
            if (this.renderTask != null) {
                // Once a texture exists, the same task is re-queued with the current time so the
                // frame is drawn again.
                this.renderTask.setTimestamp(baseTime);
                textureRenderer.addRenderable(this.renderTask);
            }
        }
    }

    /**
     * Renderable component whose priority is fixed at construction and whose timestamp can change
     * between queueings.
     */
    public abstract static class RenderTask implements Component {
        public final int priority;
        public long timestamp;

        public RenderTask(int priority) {
            this.priority = priority;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public int getPriority() {
            return this.priority;
        }
    }

    public void addTasks(ArrayList<FaceSwapNode> nodes) {
        if (nodes != null && !nodes.isEmpty()) {
            tasks.addAll(nodes);
        }
    }

    /**
     * Uploads the bitmap when there is no texture or graphicInfo has none. It then either passes
     * the raw texture to the timeline renderer or lets the active nodes process it and passes on
     * their output.
     */
    public void renderToTexture(GlRenderer textureRenderer, int textureType, TimelineRenderer timelineRenderer, MediaRange rangeMarker, long baseTime) {
        if (this.bitmap == null && this.texture == null) {
            MediaLog.logDebug(TAG, "无效数据");
            return;
        } else {
            if (this.texture == null || !this.graphicInfo.hasTexture()) {
                if (texture != null) {
                    // 替换纹理 重新上传纹理
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                    texture.textureId = textureId;
                } else {
                    textureId = GlUtils.loadTexture(bitmap, false);
                    texture = new GlTexture(textureId, 1);
                }
                texture.setDimensions(this.bitmap.getWidth(), this.bitmap.getHeight(), 0);
                if (recycleAfterUse) {
                    BitmapUtils.recycleBitmap(bitmap);
                    bitmap = null;
                    MediaLog.logDebug(TAG, "用完即可释放 : " + path);
                }
                // This records the texture's size and id with enabled false, which is what the
                // skip path below passes on unchanged.
                this.fillGraphicInfo(textureType, this.bitmap, this.texture);
            }
            if (shouldSkipFrame(baseTime)) {
                timelineRenderer.storeGraphicInfo(textureType, this.graphicInfo);
                timelineRenderer.updateInputTexture(this.texture.textureId, this.texture.getTextureWidth(), this.texture.getTextureHeight(), textureType, this.graphicInfo.isEnabled());
                return;
            } else {
                // process tasks
                for (FaceSwapNode faceSwapNode : tasks) {
                    if (faceSwapNode.isActiveAt(baseTime)) {
                        faceSwapNode.process(textureRenderer, timelineRenderer, baseTime, this.graphicInfo);
                    }
                }
                // Each active node reads and updates graphicInfo in turn; afterwards texture takes
                // the id and size of the final result.
                this.texture.textureId = this.graphicInfo.getTextureId();
                this.texture.setDimensions(this.graphicInfo.getWidth(), this.graphicInfo.getHeight(), 0);
                timelineRenderer.storeGraphicInfo(textureType, this.graphicInfo);

                timelineRenderer.updateInputTexture(this.texture.textureId, this.texture.getTextureWidth(), this.texture.getTextureHeight(), textureType, this.graphicInfo.isEnabled());
                return;
            }
        }
    }

    public Bitmap loadBitmap(GlRenderer textureRenderer, String path) {
        boolean isHighResDevice = textureRenderer.getDefaultSize() >= 450;
        int maxSize = Math.min(textureRenderer.getMaxTextureSize() / 2, isHighResDevice ? 2048 : 1440);
        // Example: with a max texture size of 2048, min(1024, ...) gives 1024, which is raised to
        // the floor of 1440.
        Bitmap bitmap = BitmapUtils.decodeSampledFile(path, Math.max(1440, maxSize));
        bitmap = BitmapUtils.cropToEven(bitmap);
        return bitmap;
    }

    public void prepareTasks() {
        for (FaceSwapNode node : tasks) {
            node.attach();
        }
    }

    public void stopTasks() {
        for (FaceSwapNode node : tasks) {
            node.prepare();
        }
    }

    public final void fillGraphicInfo(int textureType, Bitmap bitmap, GlTexture texture) {
        this.graphicInfo.setSecondaryIndex(textureType);
        this.graphicInfo.setMode(1);
        this.graphicInfo.setBitmap(bitmap);
        this.graphicInfo.setData(null);
        this.graphicInfo.setWidth(texture.getTextureWidth());
        this.graphicInfo.setHeight(texture.getTextureHeight());
        this.graphicInfo.setTextureId(texture.textureId);
        this.graphicInfo.setEnabled(false);
    }

    // Only the first task decides whether its processing is skipped
    public boolean shouldSkipFrame(long timestamp) {
        // With no tasks the loop never runs and the result is true, so the raw texture is used.
        for (FaceSwapNode node : tasks) {
            return !node.isActiveAt(timestamp);
        }
        return true;
    }

    @Override
    public boolean release(boolean force) {
        // Returns false without releasing when force is true or no texture exists. Otherwise one
        // reference is dropped; refCount starts at 0, so an unreferenced provider frees everything
        // on the first call.
        if (!force && this.texture != null) {
            decRef();
            if (refCount <= 0) {
                // If processing replaced texture.textureId, the provider's own upload is deleted
                // separately, because deleteTexture below frees only the id that texture holds
                // now.
                if (texture.textureId != textureId) {
                    int[] textures = new int[1];
                    textures[0] = textureId;
                    GLES20.glDeleteTextures(1, textures, 0);
                }
                this.texture.deleteTexture();
                this.texture = null;
                // Clearing renderTask lets a later in-range render decode again.
                synchronized (this.path) {
                    this.renderTask = null;
                }

                BitmapUtils.recycleBitmap(bitmap);
                for (FaceSwapNode task : tasks) {
                    if (task.processor != null) {
                        task.processor.release();
                    }
                }
                MediaLog.logDebug(TAG, this.path + " SSZTexturePathProvider real release");
            }
            return true;
        }
        return false;
    }

    public void decRef() {
        --refCount;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public void setRecycleAfterUse(boolean recycleAfterUse) {
        this.recycleAfterUse = recycleAfterUse;
    }
}
