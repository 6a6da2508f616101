/*
 * Decodes one video track from config.path with MediaCodec into a SurfaceTexture bound to the
 * frameBuffer texture, then draws that texture through a pooled framebuffer into the timeline
 * output. init runs prepare, which builds the extractor, Surface and codec. decode maps timeline
 * time to source time and alternates draining and feeding the codec until a frame near the target
 * is rendered. It then waits on lock until onFrameAvailable sets frameAvailable and registers this
 * object as a renderable, which is what lets the pipeline call draw. seek and release reset the
 * shared timing flags and remove this object from the renderables.
 */
package app.media.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

import aac.AudioTrackSelector;
import app.dorrano.XiaomiOppoRules;
import app.log3.MediaLog;
import app.media7.MediaUtils;
import app.timeline.TimelineRenderer;
import audio.player.GlFramebuffer;
import concurrent.ThreadUtils;
import gl.render.GlRenderer;
import gl.render.GlTexture;
import mediaconfig.DecoderConfig;
import effect.Component;
import effect.FrameDecoder;
import effect.FrameSkipper;
import effect.Prioritized;
import media.track.TrackExtractor;

public class MediaCodecDecoder implements SurfaceTexture.OnFrameAvailableListener, Component, FrameDecoder {

    public final GlRenderer pipeline;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    /**
     * Set by onFrameAvailable and cleared by awaitFrame, both under lock.
     */
    public boolean frameAvailable;
    public final GlTexture frameBuffer;
    public TrackExtractor extractor;
    public MediaCodec codec;
    public int trackIndex;
    public MediaFormat format;
    public boolean inputEnded = false;
    public boolean outputEnded = false;
    /**
     * -1 means nothing has been queued since the last reset; seek skips codec.flush in that case.
     */
    public long lastInputTimeUs = -1L;
    /**
     * Presentation time of the last rendered output; at -1 hasFrame fails until a new frame is
     * rendered, unless output has ended.
     */
    public long lastOutputTimeUs = -1L;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public final Handler handler;
    public Object lock = new Object();
    /**
     * True from prepare or seek until the next decode finishes; while it is set, shouldWait
     * ignores the fast-mode time budget.
     */
    public boolean seeking = true;

    public GlFramebuffer filter;
    public boolean useNewBufferApi;

    public final DecoderConfig config;

    public final long frameIntervalUs;
    /**
     * Source-time target of the previous decode; with looping, a smaller new target means playback
     * wrapped back to the start.
     */
    public long lastPositionUs = -1L;

    public MediaCodecDecoder(GlRenderer pipeline, DecoderConfig config, GlTexture output) {
        this.pipeline = pipeline;
        this.config = config;
        this.frameBuffer = output;
        this.handler = pipeline.getListener();
        this.useNewBufferApi = true;
        // Integer microseconds per frame, used as the match tolerance; for example 30 fps gives
        // 33_333.
        this.frameIntervalUs = 1_000_000 / pipeline.config.frameRate;
    }

    @Override
    public void seek(long timestamp) {
        if (extractor != null) {
            // Timeline time maps to source time, e.g. 5 s with startUs 2 s and timelineStartUs 1 s
            // seeks to the sync frame at or before 6 s.
            long time = timestamp + config.startUs - config.timelineStartUs;
            extractor.seekTo(time, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
        if (codec != null && lastInputTimeUs != -1) {
            codec.flush();
        }
        lastOutputTimeUs = -1;
        lastInputTimeUs = -1;
        lastPositionUs = -1L;
        inputEnded = false;
        outputEnded = false;
        // Removed until a frame arrives, since onFrameAvailable adds it back.
        pipeline.removeRenderable(this);
        if (config.frameProcessor != null) {
            config.frameProcessor.seek(timestamp);
        }
        seeking = true;
    }

    @Override
    public void decode(long timestamp) {
        // The snapshot lets the end of the method tell whether this call rendered a new frame.
        long lastOutputTimeSnapshot = lastOutputTimeUs;
        long start = SystemClock.elapsedRealtime();//ms
        boolean fastMode = pipeline.config.fastMode;
        long target = timestamp - config.timelineStartUs;
        // For example timestamp 7 s, timelineStartUs 1 s, startUs 2 s and endUs 6 s give target 6
        // s, which wraps to 6 % 4 + 2 = 4 s.
        long end = config.endUs;
        // wrap the timeline position into the clip's [start, end) range
        long effectiveTarget = target % (end - config.startUs) + config.startUs;
        if (config.loop) {
            // A new loop pass flushes the codec, rewinds the extractor and pins the target to
            // startUs.
            if (effectiveTarget < lastPositionUs) {
                outputEnded = false;
                inputEnded = false;
                codec.flush();
                extractor.seekTo(config.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                lastOutputTimeUs = -1L;
                effectiveTarget = config.startUs;
                lastOutputTimeSnapshot = -1L;
            }
        }
        // Stops once a frame near the target is rendered, output ends, or the fast-mode budget
        // runs out.
        while (!hasFrame(effectiveTarget) && shouldWait(start, fastMode)) {
            boolean shouldContinue = false;
            // Keeps draining while drainOutput drops early frames or reports a format or buffer
            // change.
            do {
                boolean needInput = drainOutput(effectiveTarget);
                if (hasFrame(effectiveTarget)) {
                    break;
                }
                shouldContinue = needInput;
            } while (shouldContinue);
            if (outputEnded) {
                break;
            }
            boolean feedMore = false;
            // Feeding stops when no input buffer is free or input is already 100 ms or more past
            // the target, so the codec is not filled far ahead.
            do {
                boolean needOutput = feedInput();
                if (!hasPendingInput(effectiveTarget)) {
                    break;
                }
                feedMore = needOutput;
            } while (feedMore);
        }
        lastPositionUs = effectiveTarget;
        // Only a newly rendered frame triggers onFrameAvailable, so waiting without one would sit
        // out the full timeout.
        if (lastOutputTimeSnapshot != lastOutputTimeUs) {
            awaitFrame();
        }

        seeking = false;
        pipeline.releaseBusy();
    }

    @Override
    public void draw(GlRenderer renderer, TimelineRenderer output) {
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(frameBuffer.transform.val);
        int textureWidth = frameBuffer.getTextureWidth();
        int textureHeight = frameBuffer.getTextureHeight();
        int maxWidth = renderer.getDefaultSize();
        int resourceId;
        // resourceId is a width cap chosen from the renderer's default size: above 550 gives 1440,
        // below 300 gives 540, otherwise 720.
        if (maxWidth > 550) {
            resourceId = 1440;
        } else if (maxWidth < 300) {
            resourceId = 540;
        } else {
            resourceId = 720;
        }
        int outputWidth = Math.min(textureWidth, resourceId);
        // Height keeps the aspect ratio; e.g. a 1920x1080 texture capped at 1440 wide gives 1080 /
        // (1920 / 1440) = 810.
        int outputHeight = (int) (textureHeight / ((textureWidth * 1.0f / outputWidth)));
        if (filter == null) {
            // The framebuffer is taken from frameClock once, then only resized on each draw;
            // releaseOutput hands it back.
            filter = renderer.frameClock.obtain(outputWidth, outputHeight);
        }
        filter.setSize(outputWidth, outputHeight);
        filter.bind();
        renderer.drawTexture(frameBuffer);
        filter.unbind();
        int textureId = filter.getTextureId();
        if (textureId > 0) {
            if (config.frameProcessor != null) {
                GlTexture result = config.frameProcessor.decodeFrame(textureId, outputWidth, outputHeight);
                output.updateInputTexture(result.textureId, result.getTextureWidth(), result.getTextureHeight(), config.inputTransform, false);
            } else {
                output.updateInputTexture(textureId, outputWidth, outputHeight, config.inputTransform, false);
            }
        }
    }

    @Override
    public void releaseOutput() {
        if (filter != null) {
            pipeline.frameClock.recycle(filter);
            filter = null;
        }
        if (config.frameProcessor != null) {
            config.frameProcessor.release();
        }
    }

    public void awaitFrame() {
        synchronized (lock) {
            // Each wait lasts at most 2 s; on a timeout the method returns with the flag still
            // false.
            while (!frameAvailable) {
                try {
                    lock.wait(2000);
                    if (!frameAvailable) {
                        MediaLog.logDebug("ROWAN", "wait time out!!");
                        return;
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Clearing the flag lets onFrameAvailable accept the next frame.
            frameAvailable = false;
        }
    }

    public final boolean drainOutput(long effectiveTarget) {
        if (outputEnded) {
            return false;
        }
        int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
        if (outIndex < 0) {
            // No buffer: the format-changed (-2) and buffers-changed (-3) codes return true so
            // draining goes on; try-again-later returns false.
            return outIndex == -2 ? true : outIndex == -3;
        }
        // A frame past config.endUs counts as the end of the clip even if the stream continues.
        boolean endOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                || bufferInfo.presentationTimeUs > config.endUs;
        // Frames that are not yet due are released without rendering; the end frame is rendered so
        // the last picture stays on screen.
        boolean shouldRender = bufferInfo.size > 0 && (isDue(effectiveTarget, bufferInfo.presentationTimeUs) || endOfStream);
        codec.releaseOutputBuffer(outIndex, shouldRender);
        if (shouldRender) lastOutputTimeUs = bufferInfo.presentationTimeUs;
        if (endOfStream) {
            outputEnded = true;
            return false;
        }
        // true after a dropped frame asks the caller to drain again; a rendered frame ends that
        // inner loop.
        return !shouldRender;
    }

    public final boolean isDue(long effectiveTarget, long presentationTimeUs) {
        // Negative times are never due, which is why the reset value -1 of lastOutputTimeUs fails
        // hasFrame.
        return presentationTimeUs >= 0 && MediaUtils.isWithinTolerance(effectiveTarget, presentationTimeUs, frameIntervalUs);
    }

    public final boolean feedInput() {
        if (inputEnded) {
            return false;
        }
        // Zero timeout, so the call never blocks; false here ends the feed loop.
        int inputIndex = codec.dequeueInputBuffer(0);
        if (inputIndex < 0) {
            return false;
        }
        ByteBuffer buffer = getInputBuffer(inputIndex);
        buffer.clear();
        int sampleSize = extractor.readSampleData(buffer, 0);
        // A negative read means no samples are left, so an empty end-of-stream buffer is queued.
        if (sampleSize < 0) {
            codec.queueInputBuffer(inputIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            inputEnded = true;
        } else {
            long timestamp = extractor.getSampleTime();
            int flags = extractor.getSampleFlags();
            if (!inputEnded) {
                // The sample just read carries the end-of-stream flag when none follows it; with
                // looping the extractor rewinds here, but decoding restarts only after decode's
                // wrap branch flushes the codec.
                inputEnded = !extractor.advanceSample();
                if (inputEnded) {
                    flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    if (config.loop) {
                        extractor.seekTo(config.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    }
                }
                lastInputTimeUs = timestamp;
                codec.queueInputBuffer(inputIndex, 0, sampleSize, timestamp, flags);
            }
        }
        return true;
    }

    public final ByteBuffer getInputBuffer(int inputIndex) {
        if (useNewBufferApi) {
            return codec.getInputBuffer(inputIndex);
        } else {
            return codec.getInputBuffers()[inputIndex];
        }
    }

    public final boolean shouldWait(long start, boolean fastMode) {
        // With fast mode on and no seek pending, the decode loop stops 30 ms after decode started.
        return !fastMode || seeking || SystemClock.elapsedRealtime() - start < 30L;
    }

    public final boolean hasPendingInput(long target) {
        // lastInputTimeUs and the target are both in source time, so this stays true until input
        // runs 100 ms ahead.
        return lastInputTimeUs - target < 100_000;
    }

    public boolean prepare() {
        try {
            seeking = true;
            // The extractor's compatibility flag comes from a device rule check or
            // config.forceCompatExtractor.
            extractor = new TrackExtractor(XiaomiOppoRules.matchesAnyRule() || config.forceCompatExtractor);
            extractor.setDataSource2(config.path);
            MediaLog.logDebug("ROWANX", "setup path:" + config.path);
        } catch (Exception exception) {
            MediaLog.logDebug("ROWAN", "SSZVideoDecoderHandler - setUp - fail:" + Log.getStackTraceString(exception));
            return false;
        }
        // prepare returns false when no track is selected, the format is missing, or the codec
        // cannot be created or started.
        trackIndex = AudioTrackSelector.trySelectTrack(extractor);
        if (trackIndex < 0) {
            return false;
        }
        format = extractor.getTrackFormat(trackIndex);
        if (format == null) {
            return false;
        }
        format.setInteger("rotation-degrees", frameBuffer.getTextureDepth());
        extractor.selectTrack(trackIndex);
        if (config.startUs > 0) {
            extractor.seekTo(config.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }

        // The SurfaceTexture is built on the pipeline listener's thread, or on the main thread
        // when there is none; the Surface built next needs surfaceTexture already assigned.
        Handler handler = this.handler != null ? this.handler : new Handler(Looper.getMainLooper());
        ThreadUtils.runOnThreadAndWait(handler, new Runnable() {
            @Override
            public void run() {
                surfaceTexture = new SurfaceTexture(frameBuffer.textureId);
                surfaceTexture.setOnFrameAvailableListener(MediaCodecDecoder.this);
            }
        });
        surface = new Surface(surfaceTexture);
        // The codec renders into the Surface, so releaseOutputBuffer with render set pushes a
        // frame into the texture.
        codec = MediaUtils.createDecoder(format, surface, true);
        if (codec == null) {
            return false;
        } else {
            try {
                codec.start();
                MediaLog.logDebug("ROWAN", "SSZVideoMediaCodecDecoder - setUp - Ok");
                return true;
            } catch (Exception exception) {
                MediaLog.logVerbose("ROWAN", "SSZVideoMediaCodecDecoder - setUp - Failed" + Log.getStackTraceString(exception));
                return false;
            }
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            // Repeat callbacks are ignored until awaitFrame consumes the flag.
            if (frameAvailable) {
                return;
            }
            pipeline.addRenderable(this);
            frameAvailable = true;
            lock.notifyAll();
        }
    }

    @Override
    public void release() {
        MediaLog.logDebug("ROWAN", "release mediacodec decoder at:" + config.path);
        // Frees the extractor, then stops and frees the codec, then the Surface and SurfaceTexture
        // it rendered into.
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        outputEnded = false;
        lastOutputTimeUs = -1;
        lastInputTimeUs = -1;
        inputEnded = false;
        pipeline.removeRenderable(this);
    }

    @Override
    public void skipTo(long timestampUs) {
        FrameSkipper.skipTo(this, timestampUs);
    }

    @Override
    public boolean hasFrame(long pts) {
        // Ended output counts as having a frame, so decode's loop stops at the end of the clip.
        return outputEnded || isDue(pts, lastOutputTimeUs);
    }

    @Override
    public int getPriority() {
        return Prioritized.defaultPriority(this);
    }

    @Override
    public boolean init() {
        return prepare();
    }
}
