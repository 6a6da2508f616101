/*
 * Decodes one video track into a SurfaceTexture and hands each frame to the timeline as a GL
 * texture. setUp (through init) opens the TrackExtractor, seeks to config.startUs, creates the
 * SurfaceTexture on the handler thread and initialises the ffmpeg decoder. decode(timeUs)
 * alternates feedInput and decodeOutput until a frame near timeUs has been rendered to the
 * surface, then blocks in awaitFrame until onFrameAvailable signals it through lock and
 * frameAvailable. onFrameAvailable also registers this object with the pipeline, so draw later
 * latches the frame, scales it into a pooled framebuffer and passes it to the timeline. Media
 * timestamps map to timeline time by subtracting config.startUs and adding config.timelineStartUs;
 * with looping, timeOffsetUs keeps timestamps increasing across passes.
 */
package app.media.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.dalveren.sz.ffmpeg.sysalia.SSZMediaFfmpegVideoDecoder;

import java.nio.ByteBuffer;

import effect.Component;
import effect.FrameDecoder;
import effect.FrameSkipper;
import effect.Prioritized;
import concurrent.ThreadUtils;
import mediaconfig.DecoderConfig;
import audio.player.GlFramebuffer;
import app.log3.MediaLog;
import app.media7.MediaUtils;
import gl.render.GlRenderer;
import gl.render.GlTexture;
import aac.AudioTrackSelector;
import app.timeline.TimelineRenderer;
import media.track.TrackExtractor;

public class VideoFrameDecoder implements SurfaceTexture.OnFrameAvailableListener, Component, FrameDecoder {
    public final GlRenderer pipeline;
    public final DecoderConfig config;
    public final GlTexture glSurface;
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public TrackExtractor extractor;
    /**
     * Set once the last sample or an end-of-stream marker has been queued; feedInput then returns
     * false.
     */
    public boolean inputEos = false;
    /**
     * Set when the decoder emits its end-of-stream buffer; hasFrame then reports true for every
     * time.
     */
    public boolean outputEos = false;
    /**
     * Media timestamp of the last buffer rendered to the surface; -1 means none since setup or
     * seek.
     */
    public long lastRenderTimeUs = -1;
    /**
     * Added to every queued timestamp; it grows by one clip length (endUs - startUs) each time the
     * extractor rewinds for a loop.
     */
    public long timeOffsetUs;

    public SSZMediaFfmpegVideoDecoder ffmpegDecoder;
    public int trackIndex;
    public ByteBuffer inputBuffer;
    public MediaFormat format;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public final Handler handler;
    public final long frameIntervalUs;
    public boolean frameAvailable;
    public Object lock = new Object();
    /**
     * While true, canDecodeMore ignores the time budget; setUp and seek set it and decode clears
     * it.
     */
    public boolean seeking = true;
    /**
     * Time passed to decode when end of stream was reached, used by isLaggingBehind to detect a
     * loop wrap.
     */
    public long pendingSeekUs = -1;
    public GlFramebuffer renderTarget;

    public VideoFrameDecoder(GlRenderer pipeline, DecoderConfig config, GlTexture texture) {
        this.pipeline = pipeline;
        this.config = config;
        this.glSurface = texture;
        this.handler = pipeline.getListener();
        // frameRate must be integral for this to compile, so integer division applies: at 30 fps
        // the interval is 1,000,000 / 30 = 33,333 µs.
        frameIntervalUs = (1000 * 1000) / pipeline.config.frameRate;
    }

    @Override
    public boolean init() {
        return setUp();
    }

    @Override
    public void seek(long timeUs) {
        if (extractor != null) {
            // Maps timeline time back to media time. With timelineStartUs 5,000,000 and startUs
            // 2,000,000, timeUs 5,500,000 seeks the extractor to 2,500,000.
            extractor.seekTo(timeUs - config.timelineStartUs + config.startUs, 0);
        }

        if (ffmpegDecoder != null) {
            ffmpegDecoder.flush();
        }

        lastRenderTimeUs = -1;
        timeOffsetUs = 0;
        outputEos = false;
        inputEos = false;

        if (config.frameProcessor != null) {
            config.frameProcessor.seek(timeUs);
        }

        // Removing the renderable keeps a stale pre-seek frame from being drawn.
        pipeline.removeRenderable(VideoFrameDecoder.this);
        // Lets the next decode run without the performance-mode time budget until it reaches the
        // target.
        seeking = true;
    }

    @Override
    public void skipTo(long timeUs) {
        FrameSkipper.skipTo(this, timeUs);
    }

    @Override
    public boolean hasFrame(long timeUs) {
        return outputEos || isInFrameWindow(timeUs, lastRenderTimeUs);
    }

    @Override
    public int getPriority() {
        return Prioritized.defaultPriority(this);
    }

    @Override
    public void decode(long timeUs) {
        long lastRender = lastRenderTimeUs;
        long start = SystemClock.elapsedRealtime();

        boolean performanceMode = pipeline.config.performanceMode;

        // The timeline has wrapped into a new loop pass after end of stream, so decoding restarts
        // from the rewound extractor.
        if (outputEos && config.loop && isLaggingBehind(timeUs)) {
            outputEos = false;
            inputEos = false;
            ffmpegDecoder.flush();
        }

        // feedInput returns false only once input is exhausted. Without that break, the loop would
        // keep polling output until the budget ends or end of stream appears.
        while (!hasFrame(timeUs) && canDecodeMore(start, performanceMode)) {
            if (!feedInput()) break;

            decodeOutput(timeUs);
            if (outputEos) break;
        }

        // Wait only if a buffer was rendered to the surface during this call; otherwise no
        // onFrameAvailable callback is expected.
        if (lastRender != lastRenderTimeUs) {
            awaitFrame();
        }

        seeking = false;
        pipeline.releaseBusy();
    }

    public final boolean isInFrameWindow(long timeUs, long lastRenderTimeUs) {
        // Converts a media timestamp to timeline time and checks it against timeUs, using one
        // frame interval as the tolerance. With startUs 2,000,000 and timelineStartUs 5,000,000,
        // pts 2,500,000 is compared to 5,500,000.
        return lastRenderTimeUs >= 0 && MediaUtils.isWithinTolerance(timeUs, lastRenderTimeUs - config.startUs + config.timelineStartUs, frameIntervalUs);
    }

    public final boolean canDecodeMore(long start, boolean performanceMode) {
        // Outside performance mode, or while seeking, decoding continues until the frame is found.
        if (!performanceMode || seeking) {
            return true;
        }

        // Otherwise one decode call may spend at most 30 ms of elapsed real time.
        return SystemClock.elapsedRealtime() - start < 30;
    }

    /**
     * Draws the decoder's surface texture into a framebuffer sized to the canvas and passes
     * the result to the timeline as its input texture.
     *
     * @param renderer Supplies the framebuffer and draws the texture into it.
     * @param timeline Receives the resulting input texture.
     */
    @Override
    public void draw(GlRenderer renderer, TimelineRenderer timeline) {
        // Latches the most recently rendered decoder frame into glSurface's texture.
        surfaceTexture.updateTexImage();
        int width = glSurface.getTextureWidth();
        int height = glSurface.getTextureHeight();

        // 根据画布尺寸限制输出宽度，高度按比例缩放
        int defaultSize = renderer.getDefaultSize();
        // Example: a 1920x1080 frame with defaultSize 600 gets target 1440, so height = 1080 /
        // (1920 / 1440) = 810.
        int target = defaultSize > 550 ? 1440 : defaultSize < 300 ? 540 : 720;
        int targetWidth = Math.min(width, target);
        int targetHeight = (int) ((float) height / ((float) width / targetWidth));
        // The framebuffer is obtained once and reused, so its size is fixed by the first draw
        // until releaseOutput recycles it.
        if (renderTarget == null) {
            renderTarget = renderer.frameClock.obtain(targetWidth, targetHeight);
        }
        renderTarget.bind();
        renderer.drawTexture(glSurface);
        renderTarget.unbind();
        int textureId = renderTarget.getTextureId();

        // A non-positive id means no usable framebuffer texture, so nothing is passed on.
        if (textureId > 0) {
            if (config.frameProcessor != null) {
                // The frame processor may replace the texture and its size before the timeline
                // sees it.
                GlTexture decode = config.frameProcessor.decodeFrame(textureId, targetWidth, targetHeight);
                timeline.updateInputTexture(decode.textureId, decode.getTextureWidth(), decode.getTextureHeight(), config.inputTransform, false);
            } else {
                timeline.updateInputTexture(textureId, targetWidth, targetHeight, config.inputTransform, false);
            }
        }
    }

    @Override
    public void releaseOutput() {
        if (renderTarget != null) {
            // Returns the framebuffer to the frameClock pool; the next draw obtains a fresh one.
            pipeline.frameClock.recycle(renderTarget);
            renderTarget = null;
        }
        if (config.frameProcessor != null) {
            config.frameProcessor.release();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (lock) {
            // Ignores further callbacks until awaitFrame has consumed the current one, so the
            // renderable is added only once per pending frame.
            if (frameAvailable) return;

            pipeline.addRenderable(this);
            frameAvailable = true;
            lock.notifyAll();
        }
    }

    public void awaitFrame() {
        // wait for frame to become available
        synchronized (lock) {
            while (!frameAvailable) {
                try {
                    // Waits at most 2000 ms per attempt. On timeout it returns without clearing
                    // frameAvailable, so decode continues without the frame.
                    lock.wait(2000);

                    if (!frameAvailable) {
                        return;
                    }
                } catch (InterruptedException e) {
                    // Interruption is rethrown unchecked, ending the decode call.
                    throw new RuntimeException(e);
                }
            }
            // Consumes the signal so the next render waits for its own callback.
            frameAvailable = false;
        }
    }

    public final boolean isLaggingBehind(long timeUs) {
        // Compares positions within one clip length. With timelineStartUs 0, clip length 4,000,000
        // and pendingSeekUs 3,900,000, timeUs 4,100,000 gives 100,000 < 3,900,000, so it is
        // lagging. Requires endUs to differ from startUs, since a zero clip length makes the long
        // modulo throw ArithmeticException.
        return (timeUs - config.timelineStartUs) % (config.endUs - config.startUs) < (pendingSeekUs - config.timelineStartUs) % (config.endUs - config.startUs);
    }

    public final void decodeOutput(long timeUs) {
        long outputBufferId;
        if (!outputEos) {
            // Preset to -1 so a size still negative after the call means the decoder produced no
            // output.
            bufferInfo.size = -1;
            outputBufferId = ffmpegDecoder.queueOutputBuffer(bufferInfo);
            if (bufferInfo.size >= 0) {
                boolean uptodate = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

                // Renders a non-empty buffer only if it lands within a frame of timeUs, or if it
                // is the end-of-stream buffer; earlier frames are decoded but dropped.
                boolean doRender = (bufferInfo.size > 0 && (isInFrameWindow(timeUs, bufferInfo.presentationTimeUs) || uptodate));

                if (doRender) {
                    lastRenderTimeUs = bufferInfo.presentationTimeUs;
                    ffmpegDecoder.renderToSurface(outputBufferId, surface);
                }
                if (uptodate) {
                    outputEos = true;
                    // Records where end of stream occurred for isLaggingBehind.
                    pendingSeekUs = timeUs;
                }
            } else {
                MediaLog.logDebug("SSZVideoMediaFfmpegDecoder", "doDecoder false mBufferInfo.size = " + bufferInfo.size);
            }
        }
    }

    public final boolean feedInput() {
        if (!inputEos) {
            int sampleSize = extractor.readSampleData(inputBuffer, 0);
            // A negative size means the extractor has run out. When looping, it rewinds first, but
            // it still signals end of stream to the decoder.
            if (sampleSize < 0) {
                if (config.loop) {
                    extractor.seekTo(config.startUs, 0);
                    timeOffsetUs += config.endUs - config.startUs;
                }
                ffmpegDecoder.queueInputBuffer(null, 0, 0, 0);
                inputEos = true;
                MediaLog.logDebug("SSZVideoMediaFfmpegDecoder", "feedDecoder false sampleSize = " + sampleSize);
            } else {
                long presentationTimeUs = extractor.getSampleTime();
                extractor.getSampleFlags();

                // Samples past config.endUs are outside the clip. Looping replaces this sample
                // with the first one after the rewind; otherwise input ends here.
                if (presentationTimeUs > config.endUs) {
                    if (config.loop) {
                        extractor.seekTo(config.startUs, 0);
                        timeOffsetUs += config.endUs - config.startUs;
                        sampleSize = extractor.readSampleData(inputBuffer, 0);
                        presentationTimeUs = extractor.getSampleTime();
                        extractor.getSampleFlags();
                    } else {
                        ffmpegDecoder.queueInputBuffer(null, 0, 0, 0);
                        inputEos = true;
                    }
                }

                if (!inputEos) {
                    // Shifts the timestamp by the accumulated loop offset. With a clip from 0 to
                    // 4,000,000, a second-pass sample at 100,000 is queued as 4,100,000.
                    presentationTimeUs += timeOffsetUs;

                    // When no further sample exists, this one is queued and then followed by an
                    // end-of-stream marker.
                    boolean lastFrame = !extractor.advanceSample();
                    inputEos = lastFrame;
                    if (lastFrame && config.loop) {
                        extractor.seekTo(config.startUs, 0);
                        timeOffsetUs += config.endUs - config.startUs;
                    }
                    ffmpegDecoder.queueInputBuffer(inputBuffer, 0, sampleSize, presentationTimeUs);
                    if (lastFrame) {
                        ffmpegDecoder.queueInputBuffer(null, 0, 0, 0);
                    }
                }
            }
            return true;
        }
        return false;
    }

    public boolean setUp() {
        try {
            seeking = true;
            // Any failure creating or opening the extractor makes setUp return false, leaving the
            // decoder unusable.
            extractor = new TrackExtractor(config.forceCompatExtractor);
            extractor.setDataSource2(config.path);
        } catch (Exception e) {
            MediaLog.logDebug("QUINTON", "SSZVideoDecoderHandler - setUp - fail:" + Log.getStackTraceString(e));
            return false;
        }
        trackIndex = AudioTrackSelector.trySelectTrack(extractor);
        if (trackIndex < 0) return false;

        format = extractor.getTrackFormat(trackIndex);

        if (format == null) return false;

        extractor.selectTrack(trackIndex);
        // Seek to the configured start position
        extractor.seekTo(config.startUs, 0);

        Handler handler = this.handler == null ? new Handler(Looper.getMainLooper()) : this.handler;

        // Creates the SurfaceTexture on the handler's thread and waits, so surfaceTexture is set
        // before the Surface below wraps it.
        ThreadUtils.runOnThreadAndWait(handler, new Runnable() {
            @Override
            public void run() {
                surfaceTexture = new SurfaceTexture(glSurface.textureId);
                surfaceTexture.setOnFrameAvailableListener(VideoFrameDecoder.this);
            }
        });

        surface = new Surface(surfaceTexture);

        String mime = MediaUtils.getVideoCodecName(format.getString(MediaFormat.KEY_MIME));

        // Codec-specific data from the container is passed to the ffmpeg decoder; csd-1 is
        // optional and passed as null when absent.
        ByteBuffer csd0 = format.getByteBuffer("csd-0");

        ByteBuffer csd1 = format.containsKey("csd-1") ? format.getByteBuffer("csd-1") : null;

        boolean init;
        ffmpegDecoder = new SSZMediaFfmpegVideoDecoder();
        init = ffmpegDecoder.init(mime, csd0, csd1);

        if (!init) {
            return false;
        }

        glSurface.applyRotation(glSurface.getTextureDepth());

        // Uses the container's maximum sample size, or 128 KiB if it is not given. An existing
        // buffer is reused if it is large enough.
        int inputLength = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 128 * 1024;
        if (inputBuffer == null || inputBuffer.capacity() < inputLength) {
            inputBuffer = ByteBuffer.allocateDirect(inputLength);
        } else {
            inputBuffer.clear();
        }
        return true;
    }

    @Override
    public void release() {
        // Releases the extractor, decoder, Surface and SurfaceTexture, then resets the decode
        // state so setUp can run again.
        MediaLog.logDebug("QUINTON", "come into video release!!");
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
        if (ffmpegDecoder != null) {
            ffmpegDecoder.release();
            ffmpegDecoder = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        outputEos = false;
        inputEos = false;
        timeOffsetUs = 0;
        lastRenderTimeUs = -1;

        pipeline.removeRenderable(VideoFrameDecoder.this);
    }
}
