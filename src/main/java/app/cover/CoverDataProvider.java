/*
 * Renders cover-selection frames from one video file through a VideoView. The constructor builds a
 * VideoProcessor whose renderer tree holds a single VideoBehaviour spanning the whole clip, and
 * the two load methods then ask the view for frames at clamped times. loadKeyframes spreads
 * frameCount requests evenly over the adjusted duration, while loadFrameAt fetches one frame on
 * demand. Rendered bitmaps arrive through VideoViewState callbacks that repost them to the main
 * looper, so frame and completion callbacks run on the main thread, and keyframe posts are dropped
 * once release has set the released flag. The loadingKeyframes flag goes with every render request
 * and stays true from the start of a keyframe batch until its completion or error.
 */
package app.cover;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dalveren.sz.videoengine.SSZMediaLibException;
import com.dalveren.sz.videoengine.view.VideoView;

import app.log3.MediaLog;
import app.media.pipeline.VideoBehaviour;
import app.video.process.VideoProcessor;

import transcode.ExportCallbacks;
import transcode.TranscodeListener;

import color.ClearColor;

import stream.StreamInfo2;

import java.util.concurrent.TimeUnit;

import template.action.TemplateRootAction;

public class CoverDataProvider {

    /**
     * Near-white, fully opaque colour (RGBA 0.98, 0.98, 0.98, 1) handed to the processor builder's
     * setQuality.
     */
    public static final ClearColor DEFAULT_BACKGROUND = new ClearColor(0.98f, 0.98f, 0.98f, 1f);

    /**
     * Bound to the main looper, so every bitmap posted by the inner callbacks reaches listeners on
     * the main thread, whatever thread the VideoView renders on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final VideoView previewView;
    public final VideoProcessor transcoder;

    /**
     * Volatile because release writes it and runnables on the main thread read it; keyframe posts
     * check it and drop their bitmap once it is set.
     */
    public volatile boolean released = false;
    /**
     * Guards cancel so the processor call inside it runs at most once per instance.
     */
    public boolean stopped = false;
    public final long videoDurationMillis;
    /**
     * Upper bound for every requested frame time through clampToDuration, and the span divided
     * into keyframe steps; videoDurationMillis instead sizes the renderer and targets the last
     * keyframe.
     */
    public final long adjustedVideoDurationMillis;
    /**
     * True while a keyframe batch is outstanding; forwarded with each renderFrame call and cleared
     * when the batch completes or when onError is reported.
     */
    public boolean loadingKeyframes;

    public CoverDataProvider(String path,
                             long videoDurationMillis,
                             long adjustedVideoDurationMillis,
                             VideoView frameView) {

        // Fails fast because every load method dereferences previewView without further checks.
        if (frameView == null) {
            throw new IllegalArgumentException("previewView cannot be null");
        }

        previewView = frameView;
        this.videoDurationMillis = videoDurationMillis;
        this.adjustedVideoDurationMillis = adjustedVideoDurationMillis;

        MediaLog.logDebug("ChooseCoverDataProvider", "init: videoPath = " + path +
                " videoDurationMillis = " + videoDurationMillis + " adjustedVideoDurationMillis = " + adjustedVideoDurationMillis);

        // The clip length is converted to microseconds and narrowed to int for the renderer, so
        // 10,000 ms becomes 10,000,000.
        VideoFrameRenderer videoProvider = new VideoFrameRenderer((int) TimeUnit.MILLISECONDS.toMicros(videoDurationMillis));
        TemplateRootAction root = new TemplateRootAction(videoProvider);

        // The single child covers the whole clip from 0 to videoDurationMillis, without preloading
        // or looping, so any clamped time falls inside this source.
        root.addChild(new VideoBehaviour.Builder()
                .setStartTime(0)
                .setEndTime(videoDurationMillis)
                .setBufferEnd(0)
                .setBufferStart(videoDurationMillis)
                .setSourceId(path)
                .setPreload(false)
                .setRepeat(false)
                .build());
        // The sink only logs, encoding runs in software at 30 fps, and the processor takes frames
        // from videoProvider and draws them through the root action built above.
        transcoder = new VideoProcessor.Builder()
                .setFrameRate(30)
                .setSink(new EmptyTranscodeListener())
                .setPreviewView(frameView)
                .setQuality(DEFAULT_BACKGROUND)
                .setHardwareEncode(false)
                .setInputSource(videoProvider)
                .setRenderer(root)
                .build();
    }

    /**
     * Requests frameCount frames spread from 0 to the end of the clip and reports each through
     * listener with its index. A non-positive count throws, while failures while issuing requests
     * go to listener.onError on the calling thread instead of the main thread.
     */
    public void loadKeyframes(int frameCount, int frameWidth, int frameHeight, KeyframeListener listener) {
        if (frameCount <= 0) {
            throw new IllegalArgumentException("frameCount must be > 0, but now frameCount = " + frameCount);
        }

        // Integer division spaces the first frameCount - 1 frames: an adjusted 10,000 ms and 5
        // frames give a step of 2,500, so indices 0 to 3 land at 0, 2,500, 5,000 and 7,500 ms. A
        // single frame uses step 0, which is time 0.
        long step = (frameCount == 1) ? 0 : adjustedVideoDurationMillis / (frameCount - 1);
        // With one frame the loop renders index 0 and KeyframeCallback completes the batch; with
        // more, the loop stops one short and the final index is rendered separately below.
        int validLoopTimes = (frameCount == 1) ? 1 : frameCount - 1; // 避免被调用两次onComplete
        MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: frameCount = " + frameCount
                + " frameWidth = " + frameWidth + " frameHeight = " + frameHeight + " listener != null? "
                + (listener != null) + " frameIntervalMillis = " + step + " videoDurationMillis = "
                + videoDurationMillis + " adjustedVideoDurationMillis = " + adjustedVideoDurationMillis);

        // Set before the first request so every request in this batch carries true.
        loadingKeyframes = true;
        try {
            for (int i = 0; i < validLoopTimes; i++){
                long frameTimeMillis = clampToDuration(step * i);
                MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: ready to load, index = " + i + " targetFrameTimeMillis = " + frameTimeMillis);
                previewView.renderFrame(TimeUnit.MILLISECONDS.toMicros(frameTimeMillis),
                        frameWidth, frameHeight, listener == null ? null : new KeyframeCallback(i, frameTimeMillis, listener, frameCount),
                        false, loadingKeyframes);
            }

            // Targeting the clip end avoids the shortfall from truncated division: an adjusted
            // 10,001 ms over 4 frames gives a step of 3,333, and 3 × 3,333 is 9,999 rather than
            // the end. The time is still clamped to the adjusted duration.
            if (frameCount > 1) {
                // HERE we set the frame time to the video duration, not the step * (frameCount -1)
                long videoDurationTimeMillis = clampToDuration(videoDurationMillis);
                MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: (frameCount > 1)ready to load, index = " + (frameCount - 1) + " targetFrameTimeMillis = " + videoDurationTimeMillis);
                previewView.renderFrame(TimeUnit.MILLISECONDS.toMicros(videoDurationTimeMillis),
                        frameWidth, frameHeight, listener == null ? null : new LastKeyframeCallback(frameCount, videoDurationTimeMillis, listener),
                        false, loadingKeyframes);
            }
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable("ChooseCoverDataProvider", "fail to load frame", e);
            if (listener != null) {
                // The flag is cleared before onError so the listener sees no batch in progress
                // when it is notified.
                loadingKeyframes = false;
                listener.onError(e);
            }
        }
    }

    /**
     * Releases the processor, then marks the provider released, after which pending keyframe posts
     * return without calling the listener.
     */
    public void release() {
        if (transcoder != null) {
            transcoder.release();
        }

        released = true;
    }

    /**
     * Fetches one frame at the clamped time and reports that clamped time, so the caller sees the
     * time actually rendered; a request for -200 ms is reported as 0. A null callback still issues
     * the render request.
     */
    public void loadFrameAt(long timeMillis, int frameWidth, int frameHeight, FrameCallback callback) {
        long tryLoadFrameTimeMillis = clampToDuration(timeMillis);

        previewView.renderFrame(TimeUnit.MILLISECONDS.toMicros(tryLoadFrameTimeMillis),
                frameWidth, frameHeight,
                callback == null ? null : new CoverFrameCallback(callback, tryLoadFrameTimeMillis),
                true, loadingKeyframes);
    }

    /**
     * Calls startProcessing only on the first invocation; later calls do nothing because stopped
     * is set afterwards.
     */
    public void cancel() {
        if (!stopped) {
            transcoder.startProcessing();
            stopped = true;
        }
    }

    /**
     * Clamps to the range 0 to adjustedVideoDurationMillis: with an adjusted 10,000 ms, 12,500
     * becomes 10,000 and -40 becomes 0. If the adjusted duration were negative, every input would
     * become 0.
     */
    public final long clampToDuration(long timeMillis) {
        return Math.max(0, Math.min(timeMillis, adjustedVideoDurationMillis));
    }

    /**
     * Adapter for loadFrameAt that keeps the clamped time and reposts the bitmap with it to the
     * main handler.
     */
    private class CoverFrameCallback implements VideoView.VideoViewState {

        private final FrameCallback listener;
        private final long frameTimeMillis;

        CoverFrameCallback(FrameCallback listener, long frameTimeMillis) {
            this.listener = listener;
            this.frameTimeMillis = frameTimeMillis;
        }

        @Override
        public void onBitmap(Bitmap bitmap) {
            // VideoView calls this on its own thread; the post moves delivery to the main thread.
            getMainHandler(CoverDataProvider.this).post(new CoverFramePost(this, bitmap));
        }

        private class CoverFramePost implements Runnable {
            private final Bitmap bitmap;
            private final CoverFrameCallback callback;

            CoverFramePost(CoverFrameCallback callback, Bitmap bitmap) {
                this.bitmap = bitmap;
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.listener.onFrame(bitmap, callback.frameTimeMillis);
            }
        }
    }

    /**
     * Adapter for the evenly spaced keyframes; it carries frameCount so that, in a one-frame batch
     * only, delivering index 0 also completes the batch.
     */
    private class KeyframeCallback implements VideoView.VideoViewState {
        private final int index;
        private final long frameTimeMillis;
        private final KeyframeListener listener;
        private final int frameCount;

        KeyframeCallback(int i, long frameTimeMillis, KeyframeListener listener, int frameCount) {
            this.index = i;
            this.frameTimeMillis = frameTimeMillis;
            this.listener = listener;
            this.frameCount = frameCount;
        }

        @Override
        public void onBitmap(Bitmap bitmap) {
            getMainHandler(CoverDataProvider.this).post(new KeyframePost(this, bitmap));
        }

        private class KeyframePost implements Runnable {
            private final KeyframeCallback callback;
            private final Bitmap bitmap;

            KeyframePost(KeyframeCallback callback, Bitmap bitmap) {
                this.callback = callback;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                // If the provider was released after the request but before this post runs, the
                // bitmap is dropped, so listeners get no frames or completion after release.
                if (isReleased(CoverDataProvider.this)) {
                    MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: onFrameLoad: released, index = " + callback.index);
                    return;
                }

                int indexToReturn = callback.index;
                MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: onFrameLoad: bitmap != null? "
                        + (bitmap != null) + " indexToReturn = " + indexToReturn + " frameTime = " + callback.frameTimeMillis);
                // The bitmap is passed on even when null, as the log line above allows for.
                callback.listener.onFrame(bitmap, indexToReturn, callback.frameTimeMillis);

                // Only a one-frame batch completes here; in larger batches LastKeyframeCallback
                // owns onComplete, so it fires once per batch.
                if (callback.frameCount == 1) {
                    MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: onComplete(frameCount == 1)");
                    setLoadingKeyframes(CoverDataProvider.this, false);
                    callback.listener.onComplete();
                }
            }
        }
    }

    /**
     * Static accessor the inner runnables use to read the volatile flag.
     */
    public static boolean isReleased(CoverDataProvider coverDataProvider) {
        return coverDataProvider.released;
    }

    /**
     * Adapter for the final keyframe of a multi-frame batch; it reports index frameCount - 1 and
     * completes the batch.
     */
    private class LastKeyframeCallback implements VideoView.VideoViewState {
        private final int frameCount;
        private final long frameTimeMillis;
        private final KeyframeListener listener;

        LastKeyframeCallback(int frameCount, long frameTimeMillis, KeyframeListener listener) {
            this.frameCount = frameCount;
            this.frameTimeMillis = frameTimeMillis;
            this.listener = listener;
        }

        @Override
        public void onBitmap(Bitmap bitmap) {
            getMainHandler(CoverDataProvider.this).post(new LastKeyframePost(this, bitmap));
        }

        private class LastKeyframePost implements Runnable {
            private final LastKeyframeCallback lastKeyframeCallback;

            private final Bitmap bitmap;

            LastKeyframePost(LastKeyframeCallback callback, Bitmap bitmap) {
                this.lastKeyframeCallback = callback;
                this.bitmap = bitmap;
            }

            @Override
            public void run() {
                if (isReleased(CoverDataProvider.this)) {
                    MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: onFrameLoad(frameCount > 1): released");
                    return;
                }

                // The index comes from frameCount rather than being stored: 5 frames give index 4,
                // following the loop's indices 0 to 3.
                int indexToReturn = lastKeyframeCallback.frameCount - 1;
                MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: onFrameLoad(frameCount > 1): bitmap != null? "
                        + (bitmap != null) + " indexToReturn = " + indexToReturn + " frameTime = " + lastKeyframeCallback.frameTimeMillis);
                lastKeyframeCallback.listener.onFrame(bitmap, indexToReturn, lastKeyframeCallback.frameTimeMillis);
                MediaLog.logDebug("ChooseCoverDataProvider", "loadKeyframes: onComplete(frameCount > 1), index = " + indexToReturn);
                // Cleared before onComplete so the listener sees the batch as finished when it is
                // notified.
                setLoadingKeyframes(CoverDataProvider.this, false);
                lastKeyframeCallback.listener.onComplete();
            }
        }
    }

    public static Handler getMainHandler(CoverDataProvider coverDataProvider) {
        return coverDataProvider.mainHandler;
    }

    /**
     * Writes the flag and returns the value written.
     */
    public static boolean setLoadingKeyframes(CoverDataProvider coverDataProvider, boolean loadingKeyframes) {
        coverDataProvider.loadingKeyframes = loadingKeyframes;
        return loadingKeyframes;
    }

    /**
     * Sink for the processor: frame availability is forwarded to ExportCallbacks.onFrameAvailable
     * together with this listener, and start, progress, completion, cancel and failure events are
     * only logged.
     */
    public static class EmptyTranscodeListener implements TranscodeListener {

        @Override
        public void onFrameAvailable(Bitmap bitmap, long timeMillis) {
            ExportCallbacks.onFrameAvailable(this, bitmap, timeMillis);
        }

        @Override
        public void onTranscodeStart(StreamInfo2 info) {
            MediaLog.logDebug("ChooseCoverDataProvider", "onTranscodeStart");
        }

        @Override
        public void onTranscodeProgress(int currentTime) {
            MediaLog.logDebug("ChooseCoverDataProvider", "onTranscodeProgress:" + currentTime);
        }

        @Override
        public void onTranscodeCompleted(long passedMillTime) {
            MediaLog.logDebug("ChooseCoverDataProvider", "onTranscodeCompleted: passedMillTime = " + passedMillTime);
        }

        @Override
        public void onTranscodeCanceled(int resultCode) {
            MediaLog.logDebug("ChooseCoverDataProvider", "onTranscodeCanceled: errcode = " + resultCode);
        }

        @Override
        public void onTranscodeFailed(SSZMediaLibException exception, int errcode) {
            MediaLog.logErrorWithThrowable("ChooseCoverDataProvider", "onTranscodeFailed: resultCode = " + errcode, exception);
        }

    }

    /**
     * Receives one frame from loadFrameAt on the main thread, with the clamped time that was
     * rendered.
     */
    public interface FrameCallback {
        void onFrame(Bitmap bitmap, long frameTimeMillis);
    }

    /**
     * Receives a keyframe batch: onFrame once per delivered index on the main thread, onComplete
     * once when the frame for the final index is delivered, and onError on the thread that called
     * loadKeyframes if issuing requests throws.
     */
    public interface KeyframeListener {
        void onFrame(Bitmap bitmap, int index, long frameTimeMillis);

        void onError(Throwable error);

        void onComplete();
    }

}
