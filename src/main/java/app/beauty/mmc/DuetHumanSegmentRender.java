/*
 * Composites a duet background video behind a person segmented from camera frames. submit queues
 * each frame on the request's executor, where segmentFrame runs native human segmentation into the
 * write side of maskBuffer and updates humanLocation. remove does the drawing: it uploads the read
 * side as an alpha mask, picks the current duet video frame, blends both through segmentFilter,
 * then waits for the queued task and swaps maskBuffer. setParam drives the lifecycle: operate 5
 * loads or stops a background, 3 pauses or resumes the video clock and records checkpoints, and 6
 * steps back through them. A new background's renderer becomes primarySegmenter, and the previous
 * one stays as fallbackSegmenter until the new one starts rendering.
 */
package app.beauty.mmc;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.math.SSZMatrix4;
import com.dalveren.sz.math.SSZVector3;
import com.dalveren.sz.mediacamera.video.resource.SSZAccelerometer;
import com.dalveren.sz.sysalia.medianative.base.SSZMediaHumanLocation;
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager;

import app.camera.FrameReleaser;
import app.camera.RenderSink;
import app.camera.SessionDispatch;
import app.buffer.DoubleBuffer;
import app.effect.blend.MaskBlendFilter;
import app.effect.blend.TextureDrawer;
import app.log3.MediaLog;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;
import app.video.process.VideoFrameRenderer;
import audio.player.GlFramebuffer;
import audio.player.GlTextureFactory;
import renderinfo.ArrayRenderInfo;
import renderinfo.RenderInfo;
import renderinfo.ValueRenderInfo;
import renderinfo.VideoRenderInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class DuetHumanSegmentRender implements RenderQueue, RenderSink {

    public final String TAG = DuetHumanSegmentRender.class.getSimpleName();
    /**
     * Set by setParam operate 5 when a background is loaded, and cleared when it is stopped or
     * released; while false, submit queues no segmentation and remove draws nothing.
     */
    public boolean isActive = false;

    /**
     * Future of the task queued by the latest submit; remove waits on it before swapping
     * maskBuffer, and it is null when no task was queued.
     */
    public Future<Integer> pendingMask;
    public final PlayerCallback callback;

    /**
     * Renderer of the current duet background; null until a single type-1 background is applied.
     */
    public VideoFrameRenderer primarySegmenter;
    /**
     * Previous background's renderer, kept so frames remain available while the primary starts;
     * freed once the primary reports isRendering, when remove finds no primary, or when another
     * background replaces it.
     */
    public VideoFrameRenderer fallbackSegmenter;
    public final MaskBlendFilter segmentFilter;
    public final TextureDrawer maskRender = new TextureDrawer(false);
    public final SSZMatrix4 maskMatrix = new SSZMatrix4();
    /**
     * Preview size, copied from the request at the start of every remove.
     */
    public int previewWidth;
    public int previewHeight;
    /**
     * True while the duet clock is paused: selectOutputTexture keeps seeking to the same
     * duetTimestamp instead of advancing it; setParam operate 3 with value 1 sets it.
     */
    public boolean firstFrame = true;
    /**
     * Alpha texture holding the latest mask, created lazily by renderMask and deleted in release.
     */
    public int maskTexture = -1;
    /**
     * Committed framebuffer result of drawing the mask in renderMask; remove blends only when it
     * is positive.
     */
    public int outputTexture = -1;
    /**
     * Rotation the current maskMatrix was built for; -1 forces a build on the first renderMask.
     */
    public int lastRotation = -1;
    public int defaultTexture = -1;
    /**
     * Duet video position in microseconds, since it advances by differences of System.nanoTime() /
     * 1000.
     */
    public long duetTimestamp = 0;
    /**
     * Microsecond clock reading taken at the last advance of duetTimestamp or at resume.
     */
    public long lastNanoTime = 0;
    /**
     * Positions saved at each pause, without duplicates and in the order recorded; handleDuetBack
     * pops them to step the video back.
     */
    public final ArrayList<Long> duetTimestamps = new ArrayList<>();
    /**
     * True from a seek until the primary renderer's callback reaches onTrackerFinished; while set,
     * the clock does not advance.
     */
    public boolean suspended = false;
    /**
     * Whether event (1, 7) was already sent; reset on pause and when stepping back.
     */
    public boolean humanFound = false;
    public SSZAccelerometer accelerometer;
    /**
     * Written by native segmentation on each segmentFrame call and read on the render side to
     * detect a person.
     */
    public final SSZMediaHumanLocation humanLocation = new SSZMediaHumanLocation();
    /**
     * Counts render passes after a background is applied, so event (1, 6) is sent once on the
     * second pass; it stops growing at 3.
     */
    public int initFrameCount = 1;
    public DoubleBuffer maskBuffer = new DoubleBuffer();

    public DuetHumanSegmentRender(Context context, PlayerCallback callback) {
        this.segmentFilter = new MaskBlendFilter();
        this.callback = callback;
        // A failure to create or start the accelerometer is logged and swallowed, so construction
        // still succeeds; accelerometer is null only if its constructor threw.
        try {
            accelerometer = new SSZAccelerometer(context);
            accelerometer.start();
        } catch (Throwable t) {
            String msg = t.getMessage();
            if (msg == null) msg = "fail to start accelerometer";
            MediaLog.logErrorWithThrowable(TAG, msg, t);
        }
    }

    /**
     * Installed as the callback of each primary renderer: reports event (1, 6) and lifts the seek
     * suspension so the clock advances again.
     */
    private void onTrackerFinished() {
        if (callback != null) {
            callback.onEvent(1, 6, null);
        }
        suspended = false;
    }

    /**
     * Suspends clock advancement until onTrackerFinished, then seeks whichever renderer exists,
     * preferring the primary.
     */
    public final void seekSegment(long timeStamp) {
        suspended = true;
        if (primarySegmenter != null) {
            primarySegmenter.seekAndRender(timeStamp);
        } else if (fallbackSegmenter != null) {
            fallbackSegmenter.seekAndRender(timeStamp);
        }
    }

    /**
     * Runs on the executor through segmentFromTask; returns 1 when the native call filled the
     * write buffer, and -1 when the mask size is not positive or segmentation fails.
     */
    public final int segmentFrame(byte[] data, int type, int width, int height, int rotation, int flip) {
        // map the frame type to the native segmentation image format
        int format;
        switch (type) {
            case 8:
                format = 6;
                break;
            case 2:
                format = 3;
                break;
            case 3:
                format = 5;
                break;
            case 4:
                format = 1;
                break;
            default:
                format = 2;
                break;
        }

        // One byte per mask pixel; because usesSoftwareMask returns false here, the native mask
        // size replaces width * height unless a subclass overrides it.
        int capacity = width * height;
        if (!usesSoftwareMask()) {
            capacity = getNativeMaskSize();
        }

        if (capacity <= 0) {
            return -1;
        }

        // Flip modes 0 and 2 count as mirrored, but adjustRotation ignores the flag and returns
        // rotation unchanged.
        final boolean mirror = (flip == 0 || flip == 2);
        int calcRotation = adjustRotation(rotation, mirror);

        ByteBuffer buffer = maskBuffer.getWriteBuffer(capacity);
        // segmentVideo also writes the person's location into humanLocation.
        if (!segmentVideo(data, width, height, rotation, calcRotation, format, buffer)) {
            return -1;
        }

        return 1;
    }

    @Override
    public void setParam(int operate, Object value) {
        // Operate 5 switches backgrounds: null stops processing and demotes the current renderer;
        // a RenderInfo, cast to ArrayRenderInfo, loads a new background and restarts the pass
        // counter and human detection.
        if (operate == 5) {
            if (value == null) {
                stopProcessing();
                isActive = false;
                return;
            }
            if (value instanceof RenderInfo) {
                applyRenderInfo((ArrayRenderInfo) ((RenderInfo) value).cast());
                isActive = true;
                firstFrame = true;
                initFrameCount = 1;
                humanLocation.reset();
            }
        } else if (operate == 3) {
            if (value instanceof ValueRenderInfo) {
                int newStatus = ((ValueRenderInfo) value).getValue();
                // Value 1 pauses the clock and saves the current position as a checkpoint; any
                // other value resumes, restarting the elapsed-time base from now so the paused
                // interval is not added.
                firstFrame = (newStatus == 1);
                if (!firstFrame) {
                    lastNanoTime = System.nanoTime() / 1000;
                } else {
                    if (!duetTimestamps.contains(duetTimestamp)) {
                        duetTimestamps.add(duetTimestamp);
                    }
                    humanFound = false;
                }
            }
        } else if (operate == 6 && value instanceof Boolean) {
            boolean front = (Boolean) value;
            handleDuetBack(front);
        }
    }

    @Override
    public void remove(RenderRequest renderRequest) {
        // Preview size is taken from the request's stride and rotation fields as they stand.
        previewWidth = renderRequest.stride;
        previewHeight = renderRequest.rotation;

        // With no primary, the fallback has nothing left to bridge, so it is freed even while
        // inactive.
        if (primarySegmenter == null) {
            releaseFallbackSegmenter();
        }

        if (!isActive) {
            return;
        }

        // Renders the current mask into outputTexture, which the blend below needs.
        if (!shouldRender(renderRequest)) {
            return;
        }

        segmentFilter.setOutputWidth(previewWidth);
        segmentFilter.setOutputHeight(previewHeight);
        // Duet video frame, or defaultTexture when no primary renderer exists.
        int baseTexture = selectOutputTexture(renderRequest);

        // The blend is drawn between acquire and commit, and renderRequest.videoHeight is replaced
        // with the committed texture.
        GlFramebuffer memo = renderRequest.lock.acquire(previewWidth, previewHeight, baseTexture, outputTexture, renderRequest.videoHeight);
        memo.bind();
        renderSegment(renderRequest, segmentFilter, outputTexture, baseTexture, previewWidth, previewHeight);
        memo.unbind();
        renderRequest.videoHeight = renderRequest.lock.commit(memo);

        // Blocks until the queued segmentation finishes, so maskBuffer is not swapped while the
        // task writes; an interrupt leaves pendingMask set and a task failure is ignored, and the
        // swap happens in both cases.
        try {
            if (pendingMask != null) {
                pendingMask.get();
                pendingMask = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException ignore) {

        }

        maskBuffer.swap();

        if (initFrameCount == 2) {
            if (callback != null) {
                callback.onEvent(1, 6, null);
            }
        }
        if (initFrameCount <= 2) {
            initFrameCount++;
        }
    }

    /**
     * Pops the latest checkpoint and seeks to the one before it: checkpoints [1000000, 4000000]
     * with false drop 4000000 and seek to 1000000, while true clears all and seeks to 0. With no
     * checkpoints it seeks to 0 only when not already there.
     */
    public void handleDuetBack(boolean lastFrameOnly) {
        if (duetTimestamps.isEmpty()) {
            if (duetTimestamp != 0) {
                humanFound = false;
                duetTimestamp = 0;
                seekSegment(0);
            }
            return;
        }
        long start = System.currentTimeMillis();

        duetTimestamps.remove(duetTimestamps.size() - 1);
        duetTimestamp = 0;

        // When the only checkpoint was just popped and lastFrameOnly is false, the position stays
        // 0 and humanFound is not reset.
        if (!duetTimestamps.isEmpty() && !lastFrameOnly) {
            duetTimestamp = duetTimestamps.get(duetTimestamps.size() - 1);
        } else if (lastFrameOnly) {
            humanFound = false;
            duetTimestamps.clear();
        }
        seekSegment(duetTimestamp);
        MediaLog.logDebug(TAG, "duet green back cost： " + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * Only a single-item array whose item has type 1 creates a new primary; any other shape still
     * clears checkpoints, releases the filter and demotes the current renderer, leaving no
     * primary. A null items array returns before anything changes.
     */
    public void applyRenderInfo(ArrayRenderInfo renderInfo) {
        MediaLog.logDebug(TAG, "dealWithRenderInfo, begin previewWidth = " + previewWidth + " previewHeight = " + previewHeight);
        RenderInfo[] infos = renderInfo.items;
        if (infos == null) return;

        int size = infos.length;
        duetTimestamps.clear();
        segmentFilter.release();
        promoteCurrentSegmenter();

        RenderInfo backGround = null;
        if (size == 1) {
            backGround = infos[0];
        }

        if (backGround != null) {
            int magicType = backGround.type;
            MediaLog.logDebug(TAG, "dealWithRenderInfo, background magicType = " + magicType);
            if (magicType == 1) {
                if (defaultTexture > 0) {
                    int[] textures = {defaultTexture};
                    GLES20.glDeleteTextures(1, textures, 0);
                    defaultTexture = -1;
                }

                primarySegmenter = new VideoFrameRenderer();
                primarySegmenter.setCallback(() -> onTrackerFinished());
                VideoRenderInfo videoInfo = (VideoRenderInfo) backGround.cast();
                if (!TextUtils.isEmpty(videoInfo.title)) {
                    segmentFilter.setMaskPath(videoInfo.title);
                }
                // Prepared at the preview size from the latest remove, which is 0 before the first
                // render pass.
                primarySegmenter.prepare(videoInfo, previewWidth, previewHeight);
            }
        } else {
            MediaLog.logDebug(TAG, "dealWithRenderInfo, backGround == null");
        }
        MediaLog.logDebug(TAG, "dealWithRenderInfo, end ");
    }

    /**
     * Returns null while inactive, so remove has nothing to wait for; the task reads req.source
     * when it runs, not when it is queued.
     */
    public final Future<Integer> submitMaskTask(RenderRequest req) {
        if (isActive) {
            return req.executor.submit(new Callable<Integer>() {
                @Override
                public Integer call() {
                    return segmentFromTask(DuetHumanSegmentRender.this, req.source.data, req.source.format, req.source.rawWidth, req.source.rawHeight, req.source.rotation, req.source.flipMode);
                }
            });
        }
        return null;
    }

    /**
     * remove passes outputTexture as textureId and the duet frame as maskTexture; the source is
     * renderRequest.videoHeight, which also stands in for a non-positive maskTexture, and nothing
     * is drawn unless textureId is positive.
     */
    public void renderSegment(RenderRequest renderRequest, @NonNull MaskBlendFilter filter, int textureId, int maskTexture, int width, int height) {
        if (textureId > 0) {
            int maskPlaneId = maskTexture;
            if (maskTexture <= 0) {
                maskPlaneId = renderRequest.videoHeight;
            }
            filter.draw(renderRequest.videoHeight, maskPlaneId, textureId);
        }
    }

    @Override
    public void release() {
        MediaLog.logDebug(TAG, "release");
        isActive = false;
        segmentFilter.release();
        maskRender.release();
        // outputTexture is only forgotten, not deleted; it came from req.lock.commit.
        if (outputTexture > 0) {
            outputTexture = -1;
        }
        if (maskTexture > 0) {
            int[] textures = {maskTexture};
            GLES20.glDeleteTextures(1, textures, 0);
            maskTexture = -1;
        }
        if (defaultTexture > 0) {
            int[] textures = {defaultTexture};
            GLES20.glDeleteTextures(1, textures, 0);
            defaultTexture = -1;
        }
        releaseSegmenters();
        // segmentFrame and remove use maskBuffer without a null check, so neither may run after
        // release.
        if (maskBuffer != null) {
            maskBuffer.release();
            maskBuffer = null;
        }
        if (accelerometer != null) {
            try {
                accelerometer.stop();
            } catch (Throwable t) {
                String msg = t.getMessage();
                if (msg == null) msg = "fail to stop accelerometer";
                MediaLog.logErrorWithThrowable(TAG, msg, t);
            }
        }
        SSZMediaMMUNativeManager.getInstance().releaseHumanSegment();
    }

    public final void releaseSegmenters() {
        if (primarySegmenter != null) {
            primarySegmenter.releaseResources();
            primarySegmenter = null;
        }
        if (fallbackSegmenter != null) {
            fallbackSegmenter.releaseResources();
            fallbackSegmenter = null;
        }
    }

    /**
     * Keeps the current renderer as fallback instead of freeing it; the next remove frees it
     * because no primary remains.
     */
    public void stopProcessing() {
        isActive = false;
        promoteCurrentSegmenter();
    }

    public final void releaseFallbackSegmenter() {
        if (fallbackSegmenter != null) {
            fallbackSegmenter.releaseResources();
            fallbackSegmenter = null;
        }
    }

    /**
     * Advances the duet clock by elapsed microseconds and returns the texture to show:
     * lastNanoTime 1000000 and now 1033000 add 33000 to duetTimestamp.
     */
    public final int selectOutputTexture(RenderRequest renderRequest) {
        if (primarySegmenter != null) {
            long now = System.nanoTime() / 1000;
            // While suspended by a seek, or at a negative position, the current frame is returned
            // without seeking.
            if (duetTimestamp >= 0 && !suspended) {
                if (!firstFrame) {
                    // advance the duet video by the time elapsed since the last frame
                    duetTimestamp += (now - lastNanoTime);
                    lastNanoTime = now;
                    primarySegmenter.seekToFrame(duetTimestamp);
                    // Event (1, 7) is sent at most once until humanFound is reset, and only after
                    // humanLocation reports a valid person.
                    if (callback != null && !humanFound && humanLocation.isValid()) {
                        MediaLog.logDebug(TAG, "human body exists, location = " + humanLocation);
                        callback.onEvent(1, 7, null);
                        humanFound = true;
                    }
                } else {
                    primarySegmenter.seekToFrame(duetTimestamp);
                }
                // Once the primary renders, the fallback is freed and the filter takes the
                // primary's size; until then the fallback's frame is shown, or defaultTexture if
                // there is none.
                if (primarySegmenter.isRendering()) {
                    releaseFallbackSegmenter();
                    segmentFilter.setSourceHeight(primarySegmenter.getHeight());
                    segmentFilter.setSourceWidth(primarySegmenter.getWidth());
                    return primarySegmenter.getCurrentFrame();
                } else if (fallbackSegmenter != null) {
                    return fallbackSegmenter.getCurrentFrame();
                }
            } else {
                if (primarySegmenter != null) {
                    return primarySegmenter.getCurrentFrame();
                } else if (fallbackSegmenter != null) {
                    return fallbackSegmenter.getCurrentFrame();
                }
            }
        }
        return defaultTexture;
    }

    public boolean renderMask(RenderRequest req, int width, int height) {
        final int rotation = req.source.rotation;
        final int rawWidth = req.source.rawWidth;
        final int rawHeight = req.source.rawHeight;

        int videoArea = rawWidth * rawHeight;
        // Non-positive sizes are derived to keep the frame's aspect ratio at the native mask's
        // pixel count: a 1280x720 frame with a 230400-pixel mask gives factor 4, ratio 2, so
        // 640x360.
        if (width <= 0 || height <= 0) {
            int maskArea = videoArea;
            if (!usesSoftwareMask()) {
                maskArea = getNativeMaskSize();
            }

            float factor = (float) videoArea / (float) maskArea;

            double ratio = Math.sqrt(factor);
            width = (int) (rawWidth / ratio);
            height = (int) (rawHeight / ratio);
        }

        // The matrix is rebuilt only on a rotation change: it undoes the rotation, flips
        // vertically, and flips horizontally too above 180 degrees.
        if (lastRotation != rotation) {
            lastRotation = rotation;
            maskMatrix.idt();
            maskMatrix.rotate(SSZVector3.Z, -rotation);
            maskMatrix.scale(1, -1, 1);
            if (rotation > 180) {
                maskMatrix.scale(-1, 1, 1);
            }
            maskMatrix.adjustOrigin();
            MediaLog.logDebug(TAG, "updateMaskTexSTMatrix, rotation = " + rotation + ", mMaskSTMatrix = " + maskMatrix + ", ThreadName = " + Thread.currentThread().getName());
        }

        if (maskTexture < 0) {
            maskTexture = GlTextureFactory.createTexture(GLES20.GL_TEXTURE_2D);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture);
        }
        // The texture is re-specified each frame as one unsigned byte per pixel, so the read
        // buffer must hold at least width * height bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_ALPHA, width, height, 0, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE, maskBuffer.getReadBuffer());

        GlFramebuffer memo = req.lock.acquire(previewWidth, previewHeight, maskTexture, defaultTexture, req.videoHeight);
        memo.bind();
        maskRender.draw(req.modelMatrix, req.viewMatrix, maskMatrix, maskTexture);
        memo.unbind();
        outputTexture = req.lock.commit(memo);
        // Always true, so remove never stops at shouldRender.
        return true;
    }

    /**
     * Frees any older fallback, then moves the primary into its place, leaving primarySegmenter
     * null.
     */
    public final void promoteCurrentSegmenter() {
        if (fallbackSegmenter != null) {
            fallbackSegmenter.releaseResources();
            fallbackSegmenter = null;
        }
        if (primarySegmenter != null) {
            fallbackSegmenter = primarySegmenter;
            primarySegmenter = null;
        }
    }

    public static int segmentFromTask(DuetHumanSegmentRender self, byte[] data, int type, int width, int height, int rotation, int flip) {
        return self.segmentFrame(data, type, width, height, rotation, flip);
    }

    /**
     * Returning false makes segmentFrame and renderMask size the mask from getNativeMaskSize.
     */
    public boolean usesSoftwareMask() {
        return false;
    }

    @Override
    public void submit(RenderRequest req) {
        // Overwrites pendingMask, so a future that remove has not yet awaited is dropped.
        pendingMask = submitMaskTask(req);
    }

    /**
     * These camera session callbacks forward to SessionDispatch or RenderRequestUtils with this
     * object.
     */
    @Override
    public void startPreview(int width, int height, int texture, int externalTexture, SSZMatrix4 viewMatrix, int cameraId, long previewFrameId) {
        SessionDispatch.startSession(this, width, height, texture, externalTexture, viewMatrix, cameraId, previewFrameId);
    }

    @Override
    public void setMirror(boolean mirror, int cameraId) {
        SessionDispatch.dispatchAutoFocus(this, mirror, cameraId);
    }

    @Override
    public void processFrame(byte[] data, int width, int height, int stride, int cameraId, long previewFrameId, FrameReleaser releaser) {
        SessionDispatch.dispatchFrame(this, data, width, height, stride, cameraId, previewFrameId, releaser);
    }

    @Override
    public void setMode(int mode) {
        RenderRequestUtils.applyMode(this, mode);
    }

    @Override
    public void flush() {

    }

    @Override
    public void stopPreview() {
        SessionDispatch.stopSession(this);
    }

    public final int adjustRotation(int rotation, boolean mirror) {
        return rotation;
    }

    public int getNativeMaskSize() {
        return SSZMediaMMUNativeManager.getInstance().getNativeHumanSegment().getMaskSize();
    }

    public boolean segmentVideo(byte[] data, int width, int height, int rotation, int adjustedRotation, int format, ByteBuffer buffer) {
        // Passes adjustedRotation to native segmentation; the rotation parameter is not used.
        return SSZMediaMMUNativeManager.getInstance().getNativeHumanSegment().videoSegment(data, width, height, adjustedRotation, format, buffer, humanLocation);
    }

    public boolean shouldRender(RenderRequest renderRequest) {
        return renderMask(renderRequest, 0, 0);
    }
}
