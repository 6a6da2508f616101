/*
 * Runs a render loop on its own thread that steps through the timeline one frame interval at a
 * time. At each step the frame producer renders a frame and the result goes to the encoder. run
 * creates the encoder surface and makes it current, initialises the producer and starts the
 * encoder, then loops to the clamped end time and releases everything. Encoders of kind 2 or 3 get
 * pixels read back from GL into their frame buffers; others get the frame drawn onto their input
 * surface. Frames are also sampled about once a second to pick a cover bitmap: the first non-solid
 * one, or the first frame as a fallback.
 */
package app.video.codec;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.dalveren.sz.sysalia.base.SSZMediaOutputInfo;
import com.dalveren.sz.sysalia.mediagraphicbuffer.SSZMediaGraphicBuffer;
import com.dalveren.sz.videoengine.SSZMediaLibException;

import java.nio.Buffer;

import app.files.BitmapUtils;
import app.log3.MediaLog;
import audio.player.GlFramebuffer;
import audio.player.GlTextureFactory;
import audio.player.GlTransform;
import callback.FrameCallback;
import mediaconfig.DecodeConfig;
import gl.render.GlRenderer;
import pipeline.Encoder;
import encoder.EncoderSurface;
import pipeline.FrameBuffer;
import engine.FrameProducer;
import pipeline.Worker2;

public class VideoDecodeWorker extends Thread implements Worker2 {

    public final GlRenderer behaviour;
    public final Encoder encoder;
    public final FrameCallback callback;
    public final FrameProducer decoder;
    public EncoderSurface outputSurface;
    public GlFramebuffer glFramebuffer;
    public GlTransform glTransform;
    public SSZMediaGraphicBuffer graphicBuffer;

    /**
     * True for encoder kinds 2 and 3, which take pixels read back into frame buffers instead of
     * frames drawn on the surface.
     */
    public boolean ffmpegMode;
    /**
     * Timeline position of the next frame in microseconds, advanced by decodeLoop.
     */
    public long currentTimeUs = 0;
    /**
     * Lets releaseResources run only once, and only after run has started.
     */
    public boolean running;

    public final int videoWidth;
    public final int videoHeight;
    /**
     * Readback size in RGBA pixels, set only in ffmpegMode by setUpDecoder.
     */
    public int bufferWidth;
    public int bufferHeight;

    /**
     * First checked frame, held as the fallback cover until a non-solid frame is found or checking
     * stops.
     */
    public Bitmap coverBitmap;
    public boolean coverFound = false;
    public boolean firstFrame = true;
    public long coverTimestampUs = -1;
    public long lastFrameTimestampUs = -1;
    /**
     * Number of solid-colour frames seen; reaching three ends the search with the fallback cover.
     */
    public int solidFrameCount;

    public VideoDecodeWorker(FrameCallback callback, Encoder encoder, GlRenderer behaviour, FrameProducer frameProducer) {
        super("SSZVideoDecoderWorker");
        this.callback = callback;
        this.behaviour = behaviour;
        this.encoder = encoder;
        decoder = frameProducer;
        glTransform = new GlTransform(0f, -1f);
        DecodeConfig config = behaviour.config;
        this.videoWidth = config.width;
        this.videoHeight = config.height;
    }

    @Override
    public void startWorker() {
        start();
    }

    @Override
    public void stopWorker() {
        if (isAlive()) {
            interrupt();
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                interrupt();
            }
        }
    }

    // Checks at most one frame per second, or the last frame, as a cover candidate
    public final void maybeCaptureCover(long nextFrameTimeUs, long currentTimeUs, boolean isLast, SSZMediaOutputInfo outInfo) {
        // Returns early for negative times, once a cover has been chosen, or when there is no
        // callback to report to.
        if (nextFrameTimeUs < 0 || coverFound || callback == null) {
            return;
        }

        // The first frame is always checked; after that, a frame is checked only once a second has
        // passed since the last checked one, or when it is the last. At 30 fps from 0, frame 30 at
        // 999_990 is skipped, so frames 0 and 31 (1_033_323) are checked.
        if (lastFrameTimestampUs != -1) {
            long elapsedSinceLastFrame = currentTimeUs - lastFrameTimestampUs;
            if (elapsedSinceLastFrame < 1_000_000 && !isLast) {
                return;
            }
        }

        // Reads the producer's output texture into a bitmap at the configured video size, on this
        // thread's current GL context.
        Bitmap bitmap = GlTextureFactory.readBitmap(null, outInfo.getTextureId(), behaviour.config.width, behaviour.config.height, GLES20.GL_TEXTURE_2D, true);
        checkCoverFrame(bitmap, currentTimeUs, isLast);
    }

    public final void checkCoverFrame(Bitmap bitmap, long timestampUs, boolean isLast) {
        // The first checked frame is kept as the fallback whether or not it is solid.
        boolean isFirstFrame = firstFrame;
        if (isFirstFrame) {
            coverBitmap = bitmap;
            coverTimestampUs = timestampUs;
            firstFrame = false;
        }

        lastFrameTimestampUs = timestampUs;

        // A non-solid frame ends the search and is reported with its time in milliseconds; for
        // example, 1_033_323 becomes 1033.
        if (!BitmapUtils.isSolidColorBitmap(bitmap)) {
            MediaLog.logDebug("GenerateCover", "(compressed)check time-" + solidFrameCount +
                    ", get a valid frame, frameBitmap = " +
                    (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()) +
                    " timestampMicros = " + timestampUs + " isFirstFrame = " + isFirstFrame);
            callback.onCoverGenerated(bitmap, timestampUs / 1000);
            coverBitmap = null;
            coverTimestampUs = -1;
            coverFound = true;
        } else {
            MediaLog.logDebug("GenerateCover", "(compressed)check time-" + solidFrameCount +
                    ", get a solid frame, frameBitmap = " +
                    (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()) +
                    " timestampMicros = " + timestampUs + " isFirstFrame = " + isFirstFrame);
            solidFrameCount++;
        }

        // With no valid frame after three solid ones, or at the last frame, the first checked
        // frame is reported instead. For example, solid frames at 0 s, 1 s and 2 s bring
        // solidFrameCount to 3, so the 0 s frame is reported.
        if (!coverFound && (solidFrameCount >= 3 || isLast)) {
            MediaLog.logDebug("GenerateCover", "(compressed)check time-" + (solidFrameCount - 1) +
                    ", get a solid frame and check time exceeded maximum, use first frame, frameBitmap = " +
                    (coverBitmap != null ? coverBitmap.getWidth() + "x" + coverBitmap.getHeight() : "null") +
                    " timestampMicros = " + coverTimestampUs);
            callback.onCoverGenerated(coverBitmap, coverTimestampUs / 1000);
            coverBitmap = null;
            coverTimestampUs = -1;
            coverFound = true;
        }
    }

    /**
     * In ffmpegMode the frame is drawn into an offscreen framebuffer of the readback size and
     * copied into an encoder frame. Otherwise it is drawn straight to the current surface.
     * timestampUs is the frame's timeline time and delayUs the frame interval.
     */
    public final void renderFrame(SSZMediaOutputInfo outInfo, long timestampUs, long delayUs) {
        if (ffmpegMode) {
            behaviour.onFrameDrawn();

            if (glFramebuffer == null) {
                glFramebuffer = new GlFramebuffer(GLES20.GL_RGBA);
            }

            glFramebuffer.setSize(bufferWidth, bufferHeight);
            graphicBuffer.setSize(bufferWidth, bufferHeight);
            glFramebuffer.bind(false);
            graphicBuffer.bindTexture(glFramebuffer.getTextureId());

            // This copy is taken before this call's draw, so it holds the previous call's output.
            // It is therefore stamped timestampUs - delayUs and skipped at time 0; readLastFrame
            // copies the final draw.
            if (graphicBuffer.isAvaiable() && timestampUs != 0) {
                FrameBuffer frame = encoder.dequeueFrame();
                if (frame != null) {
                    ((Buffer) frame.data).clear();
                    graphicBuffer.realPixel(frame.data, 0);
                    frame.type = 2;
                    frame.offset = 0;
                    frame.size = bufferWidth * bufferHeight * 4;
                    frame.timestampUs = timestampUs - delayUs;
                    frame.format = encoder.getColorFormat() == 19 ? 17 : 8;
                    encoder.submitFrame(frame);
                }
            }

            // Draws the producer's texture into the bound framebuffer, passing the video size and
            // the encoder's colour format to the transform.
            glTransform.setSize(videoWidth, videoHeight);
            glTransform.setColorFormat(encoder.getColorFormat());
            glTransform.draw(outInfo.getTextureId());

            // Without the graphic buffer, pixels are read with glReadPixels right after this draw,
            // so the frame keeps its own timestamp.
            if (!graphicBuffer.isAvaiable()) {
                FrameBuffer frame = encoder.dequeueFrame();
                if (frame == null) return;

                ((Buffer) frame.data).clear();
                // Reads bufferWidth * bufferHeight RGBA pixels at 4 bytes each, and frame.data
                // must hold that many bytes.
                GLES20.glReadPixels(0, 0, bufferWidth, bufferHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame.data);
                frame.type = 2;
                frame.offset = 0;
                frame.size = bufferWidth * bufferHeight * 4;
                frame.timestampUs = timestampUs;
                frame.format = encoder.getColorFormat() == 19 ? 17 : 8;
                encoder.submitFrame(frame);
            }

            glFramebuffer.unbind();

        } else {
            // Framebuffer 0 is the current EGL surface, which setUpDecoder made the encoder's
            // input surface.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            behaviour.drawOutput(outInfo, videoWidth, videoHeight);
        }
    }

    /**
     * Flushes the last frame and ends the stream. In ffmpegMode with the graphic buffer,
     * renderFrame has not copied the final draw yet, so it is read here. One more frame is then
     * taken from the encoder and submitted unchanged; MediaCodecEncodeWorker treats a frame of
     * size 0 or less as end of input.
     */
    public final void readLastFrame(long timestampUs) {
        if (ffmpegMode && graphicBuffer.isAvaiable()) {
            if (glFramebuffer == null) {
                glFramebuffer = new GlFramebuffer(GLES20.GL_RGBA);
            }
            glFramebuffer.setSize(bufferWidth, bufferHeight);
            glFramebuffer.bind(false);

            FrameBuffer frame = encoder.dequeueFrame();
            if (frame == null) return;

            ((Buffer) frame.data).clear();
            GLES20.glReadPixels(0, 0, bufferWidth, bufferHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, frame.data);
            frame.type = 2;
            frame.offset = 0;
            frame.size = bufferWidth * bufferHeight * 4;
            frame.timestampUs = timestampUs;
            frame.format = encoder.getColorFormat() == 19 ? 17 : 8;
            encoder.submitFrame(frame);

            glFramebuffer.unbind();
        }

        FrameBuffer endFrame = encoder.dequeueFrame();
        encoder.submitFrame(endFrame);
    }

    /**
     * For each frame, the producer gets onFrame and onStart, then onProgress for the next time
     * while before the end, then renders. The result is drawn or read back, checked as a cover
     * candidate, and the surface is given its presentation time.
     */
    public final void decodeLoop() {
        running = true;
        DecodeConfig decodeConfig = behaviour.config;
        // Integer division, so 30 fps gives 33_333 us; a frameRate of 0 throws ArithmeticException
        // before the loop starts.
        long frameDelayUs = 1_000_000 / decodeConfig.frameRate;
        long endTimeUs = decodeConfig.durationUs;

        while (!isInterrupted()) {
            long frameTimeUs = currentTimeUs;
            decoder.onFrame(frameTimeUs, behaviour, null);
            decoder.onStart(behaviour);

            long nextFrameTimeUs = frameTimeUs + frameDelayUs;
            if (frameTimeUs < endTimeUs) {
                decoder.onProgress(nextFrameTimeUs, behaviour);
            }

            SSZMediaOutputInfo outputInfo = decoder.renderFrame(frameTimeUs, behaviour);
            renderFrame(outputInfo, frameTimeUs, frameDelayUs);
            // A frame whose successor would pass the end counts as the last one for cover
            // checking.
            maybeCaptureCover(nextFrameTimeUs, frameTimeUs, nextFrameTimeUs > endTimeUs, outputInfo);

            outputSurface.setPresentationTime(frameTimeUs);

            // The step before the end is clamped so a frame lands exactly on endTimeUs. For
            // example, with end 1_000_000 and delay 33_333, a frame at 990_000 would step to
            // 1_023_333, so currentTimeUs becomes 1_000_000. That frame then steps to 1_033_333,
            // which passes the end and calls readLastFrame(1_000_000).
            if (frameTimeUs < endTimeUs && nextFrameTimeUs > endTimeUs) {
                currentTimeUs = endTimeUs;
            } else {
                currentTimeUs = nextFrameTimeUs;
            }

            if (currentTimeUs > endTimeUs) {
                readLastFrame(frameTimeUs);
                break;
            }
        }
    }

    public void releaseResources() {
        // Does nothing unless run has started, and a second call returns early.
        if (!running) return;

        running = false;

        // The producer, GL objects, renderer, graphic buffer and surface are released in this
        // order, and each nullable field is cleared after release.
        if (decoder != null) {
            decoder.release(false);
        }

        if (glFramebuffer != null) {
            glFramebuffer.release();
            glFramebuffer = null;
        }

        if (glTransform != null) {
            glTransform.release();
            glTransform = null;
        }

        if (behaviour != null) {
            behaviour.releaseResources();
        }

        if (graphicBuffer != null) {
            graphicBuffer.release();
            graphicBuffer = null;
        }

        if (outputSurface != null) {
            outputSurface.release();
            outputSurface = null;
        }
    }

    /**
     * Returns true only when the producer initialised. Null collaborators and init failure are
     * reported with code 2016, and a missing or uncreatable encoder surface with 2003.
     */
    public boolean setUpDecoder() {
        if (encoder == null || decoder == null || behaviour == null) {
            if (callback != null) {
                callback.onError(SSZMediaLibException.createException(null, 2016,
                        "SSZVideoDecoderWorker - setUp - mBehaviour or mRoot = null"));
            }
            return false;
        }

        // For MediaCodecEncodeWorker this creates and starts the codec, and for VideoEncodeManager
        // it chooses the concrete encoder, so getEncoderKind is read only after this call.
        outputSurface = encoder.createEncoderSurface();
        if (outputSurface == null || !outputSurface.create()) {
            if (callback != null) {
                callback.onError(SSZMediaLibException.createException(null, 2003,
                        "SSZVideoEncoderWorker - setUp "));
            }
            return false;
        }

        // The surface's EGL context is made current on this thread before the producer
        // initialises, so the producer's GL setup and all later drawing use it.
        outputSurface.makeCurrent();
        boolean decoderInitialized = decoder.init(behaviour);
        // An init failure is reported, but setup still sets the render mode and creates the
        // graphic buffer; the false return then skips the loop and the encoder is never started.
        if (!decoderInitialized && callback != null) {
            callback.onError(SSZMediaLibException.createException(null, 2016,
                    "SSZVideoDecoderWorker - setUp - initFail"));
        }

        ffmpegMode = encoder.getEncoderKind() == 3 ||
                encoder.getEncoderKind() == 2;

        if (ffmpegMode) {
            // RGBA buffer sized to hold one YUV420 frame (width * height * 3 / 2 bytes)
            bufferWidth = videoWidth / 4;
            // For example, 1280 x 720 gives 320 x 1080 RGBA pixels, which is 1_382_400 bytes, the
            // same as 1280 * 720 * 3 / 2.
            bufferHeight = videoHeight * 3 / 2;
        }

        behaviour.getTimeline().setRenderMode(ffmpegMode ? "Ffmpeg" : "MediaCodec");

        if (decoderInitialized) {
            encoder.startEncoder();
        }

        // Created whenever setup gets this far, whether or not init succeeded; renderFrame and
        // readLastFrame use it in ffmpegMode.
        graphicBuffer = new SSZMediaGraphicBuffer();
        return decoderInitialized;
    }

    @Override
    public void run() {
        super.run();
        // Set before setup so releaseResources also runs when setup fails.
        running = true;
        if (setUpDecoder()) {
            decodeLoop();
        }
        // Runs on every exit, including after stopWorker's interrupt, so GL and surface resources
        // are freed on the thread whose context is current.
        releaseResources();
    }
}
