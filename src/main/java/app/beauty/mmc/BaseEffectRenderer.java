/*
 * Renders a camera effect made of a background (a still image, a video, or a built texture) and an
 * optional foreground into framebuffers from the request, while subclasses draw the final
 * composite in drawFrame. setParam with type 1 rebuilds the effect through dealWithRenderInfo,
 * which also sets ready. For each frame, submit runs pushFrame on the request's executor to write
 * pixels into the write side of pixelBuffer. remove then renders the background through
 * renderTexture, calls drawFrame, draws the foreground, waits for that upload and swaps
 * pixelBuffer. The previous video renderer stays in cachedAnimator until the new animator is
 * rendering.
 */
package app.beauty.mmc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.buffer.DoubleBuffer;
import app.camera.FrameReleaser;
import app.camera.RenderSink;
import app.camera.SessionDispatch;
import app.effect.blend.BeautyParams;
import app.effect.blend.TextureDrawer;
import app.files.BitmapUtils;
import app.log3.MediaLog;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;
import renderable.Texture;
import app.video.process.VideoFrameRenderer;
import audio.player.GlFramebuffer;
import audio.player.GlTextureFactory;
import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.math.SSZVector3;
import com.dalveren.sz.mediacamera.video.resource.SSZAccelerometer;
import frame.VideoFrame;
import renderinfo.ArrayRenderInfo;
import renderinfo.MaskRenderInfo;
import renderinfo.MaterialRenderInfo;
import renderinfo.RenderInfo;
import renderinfo.ValueRenderInfo;
import renderinfo.VideoRenderInfo;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Base renderer that owns base behavior for the media pipeline.
 */
public abstract class BaseEffectRenderer<T extends BeautyParams> implements RenderQueue, RenderSink {
    /**
     * Log tag used by every MediaLog call in this class.
     */
    public final String tag;
    /**
     * setParam type 1 compares an incoming RenderInfo.type with this value; a match rebuilds the
     * effect, any other value resets it.
     */
    public final int renderType;
    /**
     * Receives the mask path and material sizes from dealWithRenderInfo and renderTexture, and the
     * preview size in remove before each draw.
     */
    public final T filter;
    /**
     * Stays null if construction threw; release checks for null before stopping it.
     */
    public SSZAccelerometer accelerometer;
    /**
     * previewWidth and previewHeight are refreshed from request.stride and request.rotation in
     * each remove. dealWithRenderInfo sizes bitmaps and renderers with them, so it uses the size
     * of the last rendered frame, or 0 before any frame has been rendered.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * Set true by dealWithRenderInfo and false by release and resetRenderers. While false,
     * submitTask queues nothing and remove draws nothing.
     */
    public boolean ready = false;

    /**
     * Future of the latest pixel upload, or null when no upload was queued; remove blocks on it
     * before swapping pixelBuffer.
     */
    public Future<Integer> pendingTask;
    public final TextureDrawer maskBuffer = new TextureDrawer(false);
    /**
     * Texture transform for the mask; updateMask rebuilds it only when the frame rotation changes.
     */
    public final SSZMatrix4 maskMatrix = new SSZMatrix4();
    /**
     * -1 means no GL texture exists yet; updateMask creates it the first time and reuses it after
     * that.
     */
    public int maskTextureId = -1;
    /**
     * Texture produced by updateMask. It is passed to drawFrame as the mask output and into the
     * framebuffer acquired by remove and renderTexture.
     */
    public int outputTextureId = -1; // 输出纹理
    /**
     * Starts at 0, so a first frame with rotation 0 does not rebuild maskMatrix and leaves it as
     * constructed.
     */
    public int lastRotation = 0;

    // 背景、前景渲染器
    public int imageTextureId = -1;
    /**
     * Built for background type 3. It is released once its render call returns -1.
     */
    public Texture backgroundTexture;
    /**
     * Built from the second RenderInfo item. It is released once its render call returns a
     * negative value.
     */
    public Texture foregroundTexture;
    /**
     * animator plays the current video background. cachedAnimator holds the previous one so that
     * its last frame can still be shown until the new animator starts rendering.
     */
    public VideoFrameRenderer animator;
    public VideoFrameRenderer cachedAnimator;
    /**
     * Set by setParam type 3 while a video exists and cleared by any type 1 RenderInfo. While it
     * is set, renderTexture stops seeking, so the same video frame is kept.
     */
    public boolean paused;
    /**
     * Microsecond start of the shared timeline used by the background, the video and the
     * foreground. A value of 0 means it has not started; it is reset whenever content is rebuilt
     * or released.
     */
    public long startTime = 0;

    /**
     * Last pts sent to the animator, in microseconds. renderTexture uses it to detect stalls.
     */
    public long lastTime = 0;
    /**
     * Total stalled time, in microseconds, that is subtracted from the video pts so playback
     * resumes where it stopped.
     */
    public long accumulatedTime = 0;

    /**
     * pushFrame writes into the write side, updateMask reads the read side, and remove swaps the
     * two after each frame. It is null after release.
     */
    public DoubleBuffer pixelBuffer = new DoubleBuffer();


    public BaseEffectRenderer(Context context, T filter, int renderType, String tag) {
        this.filter = filter;
        this.renderType = renderType;
        this.tag = tag;
        // A failure to create or start the accelerometer is only logged, so the renderer is still
        // usable without it.
        try {
            accelerometer = new SSZAccelerometer(context);
            accelerometer.start();
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable(
                    this.tag,
                    e.getMessage() == null ? "fail to start accelerometer" : e.getMessage(), e);
        }
    }


    /**
     * return 一帧像素有载入成功是1，否则是-1
     */
    public final int pushFrame(byte[] data, final int format, final int width, final int height, final int stride, int flipMode) {
        // Maps the incoming format code to the image type passed to fillPixels: 2→3, 3→5, 4→1 and
        // 8→6; any other code keeps 2.
        int imageType = 2;
        switch (format) {
            case 2:
                imageType = 3;
                break;
            case 3:
                imageType = 5;
                break;
            case 4:
                imageType = 1;
                break;
            case 8:
                imageType = 6;
                break;
            default:
                break;
        }

        // The requested buffer size is width*height (for example 640x480 gives 307200 bytes). When
        // the subclass does not use the mask, it supplies the area itself through getFrameArea.
        int size = width * height;
        boolean expand = flipMode == 0 || flipMode == 2;
        if (!usesMask()) {
            size = getFrameArea();
        }

        // A zero or negative area, such as a zero width, returns -1 without touching pixelBuffer.
        if (size <= 0) {
            return -1;
        }
        int capacity = stride;
        // adjustDimension returns its input unchanged, so capacity always equals stride.
        capacity = adjustDimension(capacity, expand);
        ByteBuffer buffer = pixelBuffer.getWriteBuffer(size);
        // The result of 1 or -1 becomes the value of the Future created in submitTask.
        if (!fillPixels(data, width, height, stride, capacity, imageType, buffer)) {
            return -1;
        }
        return 1;
    }

    public boolean updateMask(RenderRequest request, int width, int height) {
        VideoFrame frame = request.source;
        int rotation = frame.rotation;
        // A missing size is derived from the raw frame, scaled so its area matches getFrameArea.
        // For example, a 1280x720 frame (921600) with an area of 230400 gives scale sqrt(4)=2, so
        // the size becomes 640x360. When the mask is used, the scale is 1 and the raw size is
        // kept.
        if (width <= 0 || height <= 0) {
            int frameWidth = frame.rawWidth;
            int frameHeight = frame.rawHeight;
            int frameArea = frameWidth * frameHeight;
            double scale = Math.sqrt((float) frameArea / (!usesMask() ? getFrameArea() : frameArea));
            width = (int) (frameWidth / scale);
            height = (int) (frameHeight / scale);
        }
        if (lastRotation != rotation) {
            lastRotation = rotation;
            // The matrix is rebuilt as a rotation by -rotation around Z followed by a vertical
            // flip. Rotations above 180 (for example 270) also flip horizontally before
            // adjustOrigin.
            maskMatrix.idt();
            maskMatrix.rotate(SSZVector3.Z, -rotation);
            maskMatrix.scale(1.0f, -1f, 1.0f);
            if (rotation > 180) {
                maskMatrix.scale(-1.0f, 1f, 1.0f);
            }
            maskMatrix.adjustOrigin();
            MediaLog.logDebug(tag, "updateMaskTexSTMatrix, rotation = " + rotation
                    + ", mMaskSTMatrix = " + maskMatrix
                    + ", ThreadName = " + Thread.currentThread().getName());
        }
        if (maskTextureId < 0) {
            maskTextureId = GlTextureFactory.createTexture(GLES20.GL_TEXTURE_2D);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
        }
        // Uploads the read side of pixelBuffer as a single-channel alpha image, so that buffer
        // must hold at least width*height bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, width, height, 0,
                GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer.getReadBuffer());
        // Draws the mask into a framebuffer taken from request.lock and keeps the resulting
        // texture in outputTextureId for drawFrame.
        GlFramebuffer fb = request.lock.acquire(previewWidth, previewHeight, maskTextureId, imageTextureId, request.videoHeight);
        fb.bind();
        maskBuffer.draw(request.modelMatrix, request.viewMatrix, maskMatrix, maskTextureId
        );
        fb.unbind();
        outputTextureId = request.lock.readTexture(fb);
        return true;
    }

    public abstract boolean shouldRender(RenderRequest request);

    @Override
    public void setMode(int mode) {
        RenderRequestUtils.applyMode(this, mode);
    }

    @Override
    public void submit(RenderRequest request) {
        pendingTask = submitTask(request);
    }

    @Override
    public void startPreview(int pictureSize, int width, int height, int fps, SSZMatrix4 matrix, int previewWidth, long previewHeight) {
        SessionDispatch.startSession(this, pictureSize, width, height, fps, matrix, previewWidth, previewHeight);
    }

    @Override
    public void setMirror(boolean focus, int pictureSize) {
        SessionDispatch.dispatchAutoFocus(this, focus, pictureSize);
    }

    @Override
    public void processFrame(byte[] data, int pictureSize, int width, int height, int fps, long matrix, FrameReleaser previewWidth) {
        SessionDispatch.dispatchFrame(this, data, pictureSize, width, height, fps, matrix, previewWidth);
    }

    @Override
    public void stopPreview() {
        SessionDispatch.stopSession(this);
    }

    @Override
    public void flush() {
    }

    @Override
    public void setParam(int type, Object param) {
        // For type 1, null resets the effect. A RenderInfo of this renderer's type rebuilds it,
        // and its cast must yield an ArrayRenderInfo; any other type resets it. Both RenderInfo
        // cases unpause. Param objects of other classes are ignored.
        if (type == 1) {
            if (param == null) {
                resetRenderers();
                return;
            } else if (param instanceof RenderInfo) {
                final RenderInfo renderInfo = (RenderInfo) param;
                if (renderInfo.type == renderType) {
                    dealWithRenderInfo((ArrayRenderInfo) renderInfo.cast());
                } else {
                    resetRenderers();
                }
                paused = false;
            }
        } else if (type == 3) {
            if (param instanceof ValueRenderInfo) {
                final ValueRenderInfo renderInfo = (ValueRenderInfo) param;
                // Only a value of 1 pauses, and only while a video exists; no value here unpauses.
                if (animator != null && renderInfo.getValue() == 1) {
                    paused = true;
                }
            }
        }
    }

    @Override
    public void remove(RenderRequest request) {
        previewWidth = request.stride;
        previewHeight = request.rotation;
        // With no active video, the cached one can never be replaced on screen, so it is released.
        if (animator == null) {
            releaseCachedAnimator();
        }
        // When the renderer is not ready or the subclass declines the frame, nothing is drawn, the
        // pending upload is not awaited and pixelBuffer is not swapped.
        if (!ready) return;
        if (!shouldRender(request)) return;

        filter.setSmoothing(previewWidth);
        filter.setSlimming(previewHeight);
        // The background source is a built texture, a video frame or the still image texture, as
        // chosen by renderTexture.
        int textureId = renderTexture(request);
        GlFramebuffer fb = request.lock.acquire(previewWidth, previewHeight, textureId, outputTextureId, request.videoHeight);
        fb.bind();
        drawFrame(request, filter, outputTextureId, textureId, previewWidth, previewHeight);

        // 前景
        if (foregroundTexture != null) {
            // The foreground shares startTime with the background, so both run on one timeline.
            if (startTime <= 0) {
                startTime = System.nanoTime() / 1000;
            }
            if (foregroundTexture.render((System.nanoTime() / 1000) - startTime) < 0) {
                foregroundTexture.release();
                foregroundTexture = null;
            }
        }
        fb.unbind();
        // Publishes the composite in request.videoHeight for the next stage.
        request.videoHeight = request.lock.readTexture(fb);
        // 同步点
        try {
            // Waits for the upload so that the swap exposes complete pixels. An interrupt is
            // printed and an upload failure is ignored; in both cases the swap still happens.
            if (pendingTask != null) {
                pendingTask.get();
                pendingTask = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
        }
        pixelBuffer.swap();
        // Callback after render completes.
        onFrameFinished();
    }

    public abstract void drawFrame(
            RenderRequest request,
            @NonNull T beautyProcessor,
            int maskOutputTextureId,
            int backgroundTextureId,
            int width,
            int height);

    /**
     * 每帧渲染完成后的回调
     */
    public void onFrameFinished() {
    }

    /**
     * Rebuilds the effect from the first item (background) and the optional second item
     * (foreground). When items is null, nothing changes, including ready.
     */
    public void dealWithRenderInfo(ArrayRenderInfo renderInfo) {
        MediaLog.logDebug(tag, "dealWithRenderInfo, begin previewWidth = " + previewWidth + " previewHeight = " + previewHeight);

        RenderInfo[] renders = renderInfo.items;
        if (renders != null) {
            int count = renders.length;
            RenderInfo backGround = null;
            RenderInfo forGround = null;

            // 准备
            if (foregroundTexture != null) {
                foregroundTexture.release();
                foregroundTexture = null;
            }

            if (backgroundTexture != null) {
                backgroundTexture.release();
                backgroundTexture = null;
            }
            filter.release();
            // Moves the current video into the cache so that its frame is still shown until the
            // new content renders.
            swapAnimators();
            // ready is set before the background is built, so it stays true even when the bitmap
            // decode below fails and returns early.
            ready = true;

            // build
            if (count == 1) {
                backGround = renders[0];
            } else {
                backGround = renders[0];
                forGround = renders[1];
            }

            // Restarts the shared timeline so the new content starts from the next rendered frame.
            startTime = 0;
            if (backGround != null) {
                MediaLog.logDebug(tag, "dealWithRenderInfo, background magicType = " + backGround.type);
                switch (backGround.type) {
                    // Type 2 is a still image. It is decoded at about the preview size, its height
                    // and width are passed to the filter, and it is flipped vertically to match GL
                    // texture row order before upload into imageTextureId.
                    case 2:
                        if (imageTextureId < 0) {
                            imageTextureId = GlTextureFactory.createTexture(GLES20.GL_TEXTURE_2D);
                        } else {
                            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTextureId);
                        }

                        MaterialRenderInfo info = (MaterialRenderInfo) backGround.cast();
                        if (!TextUtils.isEmpty(info.title)) {
                            filter.setMaskPath(info.title);
                        }
                        onMaterialChanged(backGround.type, info.tag);

                        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(info.sourcePath, previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
                        if (bitmap == null) {
                            // If decoding fails, the method returns before the foreground is
                            // built, leaving no background image.
                            return;
                        }
                        Matrix matrix = new Matrix();
                        matrix.setScale(1, -1);
                        filter.setRosiness(bitmap.getHeight());
                        filter.setWhitening(bitmap.getWidth());
                        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, flipped, 0);
                        bitmap.recycle();
                        flipped.recycle();
                        break;
                    case 1:
                        // Type 1 is a video. The still image texture is deleted, so renderTexture
                        // falls back to -1 until a video frame is available.
                        if (imageTextureId > 0) {
                            int[] textures = new int[1];
                            textures[0] = imageTextureId;
                            GLES20.glDeleteTextures(1, textures, 0);
                            imageTextureId = -1;
                        }

                        animator = new VideoFrameRenderer();
                        VideoRenderInfo videoRenderInfo = (VideoRenderInfo) backGround.cast();
                        if (!TextUtils.isEmpty(videoRenderInfo.title)) {
                            filter.setMaskPath(videoRenderInfo.title);
                        }
                        onMaterialChanged(backGround.type, videoRenderInfo.extra);
                        animator.prepare(videoRenderInfo, previewWidth, previewHeight);
                        break;
                    // Type 3 zeroes both material sizes and builds a background texture at the
                    // preview size.
                    case 3:
                        filter.setRosiness(0.0f);
                        filter.setWhitening(0.0f);
                        MaskRenderInfo maskInfo = (MaskRenderInfo) backGround.cast();
                        if (!TextUtils.isEmpty(maskInfo.maskPath)) {
                            filter.setMaskPath(maskInfo.maskPath);
                        }
                        onMaterialChanged(backGround.type, maskInfo.tag);
                        backgroundTexture = (Texture) backGround.build(previewWidth, previewHeight, 1);
                        break;
                    default:
                        // Any other background type is passed to the subclass hook.
                        dealWithOtherType(backGround.type, filter, backGround);
                        break;
                }

            } else {
                MediaLog.logDebug(tag, "dealWithRenderInfo, backGround == null");
            }

            if (forGround != null) {
                MediaLog.logDebug(tag, "dealWithRenderInfo, forGround != null");
                // Only types 2 and 3 build a foreground; other types leave none.
                switch (forGround.type) {
                    case 2:
                    case 3:
                        foregroundTexture = forGround.buildRender(previewWidth, previewHeight);
                        break;
                }
            } else {
                MediaLog.logDebug(tag, "dealWithRenderInfo, forGround == null");
            }

            MediaLog.logDebug(tag, "dealWithRenderInfo, end ");
        }
    }

    public void dealWithOtherType(int type, T beautyProcessor, RenderInfo renderInfo) {
    }

    public void onMaterialChanged(int type, String extra) {
    }

    /**
     * Returns null when the renderer is not ready, which makes remove skip the wait. Otherwise
     * pushFrame runs on the request's executor with the source frame's fields.
     */
    public final Future<Integer> submitTask(RenderRequest request) {
        if (ready) {
            return request.executor.submit(new Callable<Integer>() {
                @Override
                public Integer call() {
                    VideoFrame frame = request.source;
                    return pushFrame(frame.data, frame.format, frame.rawWidth, frame.rawHeight, frame.rotation, frame.flipMode);
                }
            });
        } else {
            return null;
        }
    }

    public abstract boolean usesMask();

    public abstract boolean fillPixels(byte[] data, int width, int height, int stride, int adjustedStride, int imageType, ByteBuffer buffer);

    public abstract int getFrameArea();

    @Override
    public void release() {
        MediaLog.logDebug(tag, "release");
        ready = false;
        startTime = 0;
        filter.release();
        maskBuffer.release();
        // The output texture id is only reset here, not deleted.
        if (outputTextureId > 0) {
            outputTextureId = -1;
        }

        if (maskTextureId > 0) {
            int[] textures = new int[1];
            textures[0] = maskTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
            maskTextureId = -1;
        }

        if (imageTextureId > 0) {
            int[] textures = new int[1];
            textures[0] = imageTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
            imageTextureId = -1;
        }

        if (backgroundTexture != null) {
            backgroundTexture.release();
            backgroundTexture = null;
        }
        if (foregroundTexture != null) {
            foregroundTexture.release();
            foregroundTexture = null;
        }

        releaseAnimators();

        // After release, pixelBuffer is null.
        if (pixelBuffer != null) {
            pixelBuffer.release();
            pixelBuffer = null;
        }
        if (accelerometer != null) {
            try {
                accelerometer.stop();
            } catch (Throwable e) {
                MediaLog.logErrorWithThrowable(tag,
                        e.getMessage() == null ? "fail to stop accelerometer" : e.getMessage(), e
                );
            }
        }
    }

    public final int adjustDimension(int dimension, boolean ignored) {
        return dimension;
    }

    public final void releaseAnimators() {
        if (animator != null) {
            animator.releaseResources();
            animator = null;
        }
        if (cachedAnimator != null) {
            cachedAnimator.releaseResources();
            cachedAnimator = null;
        }
    }

    /**
     * Unlike release, this keeps the GL textures, the filter and pixelBuffer; only the built
     * textures are dropped and the video is moved into the cache.
     */
    public void resetRenderers() {
        ready = false;
        if (backgroundTexture != null) {
            backgroundTexture.release();
            backgroundTexture = null;
        }

        if (foregroundTexture != null) {
            foregroundTexture.release();
            foregroundTexture = null;
        }
        swapAnimators();
    }

    public final void releaseCachedAnimator() {
        if (cachedAnimator != null) {
            cachedAnimator.releaseResources();
            cachedAnimator = null;
        }
    }

    /**
     * Returns the background texture id for remove. A built texture is drawn and its result is
     * returned; otherwise the current or cached video frame is returned; otherwise imageTextureId,
     * which is -1 when no image exists.
     */
    public final int renderTexture(RenderRequest request) {
        int ret = imageTextureId;
        if (backgroundTexture != null) {
            GlFramebuffer fb = request.lock.acquire(previewWidth, previewHeight, request.videoHeight, outputTextureId);
            fb.bind();
            if (startTime <= 0) {
                startTime = System.nanoTime() / 1000;
            }
            long pts = (System.nanoTime() / 1000) - startTime;
            if (backgroundTexture.render(pts) == -1) {
                // 消失时间 END_TIMESTAMP == -1
                backgroundTexture.release();
                backgroundTexture = null;
            }
            fb.unbind();
            ret = request.lock.readTexture(fb);
        } else if (animator != null) {
            // The first video frame starts the timeline and sets lastTime to the absolute start,
            // so the stall check below cannot fire on that frame.
            if (startTime <= 0) {
                lastTime = System.nanoTime() / 1000;
                startTime = lastTime;
                accumulatedTime = 0;
            }
            long pts = (System.nanoTime() / 1000) - startTime - accumulatedTime;
            // Sync request time to media time after an unusually long frame refresh.
            if (pts - lastTime > 2000*1000) {
                accumulatedTime += pts - lastTime;
                pts = lastTime;
            }
            if (pts > 0) {
                if (!paused) {
                    animator.seekToFrame(pts);
                    lastTime = pts;
                }
                // Once the new video renders, the cached one is released and the filter takes the
                // new video's dimensions. Until then, the cached frame is shown.
                if (animator.isRendering()) {
                    releaseCachedAnimator();
                    filter.setRosiness(animator.getHeight());
                    filter.setWhitening(animator.getWidth());
                    ret = animator.getCurrentFrame();
                } else if (cachedAnimator != null) {
                    ret = cachedAnimator.getCurrentFrame();
                }
            } else if (cachedAnimator != null) {
                ret = cachedAnimator.getCurrentFrame();
            }
        }
        return ret;
    }

    /**
     * Releases any older cache first, so at most one previous video is kept.
     */
    public final void swapAnimators() {
        if (cachedAnimator != null) {
            cachedAnimator.releaseResources();
            cachedAnimator = null;
        }
        if (animator != null) {
            cachedAnimator = animator;
            animator = null;
        }
    }
}
