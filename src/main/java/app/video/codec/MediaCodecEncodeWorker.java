/*
 * Encodes video through a MediaCodec input surface and writes the encoded output to a muxer on its
 * own thread. createEncoderSurface configures and starts the codec and returns a WindowSurface for
 * GL drawing; startEncoder then starts the thread. The thread's loop drains output buffers, adds
 * the video track when the output format arrives, writes samples and reports progress every ten
 * frames. Submitting a frame of size 0 or less ends input; the loop then stops on the
 * end-of-stream flag, calls onComplete and releases the codec. The codec field is used from both
 * the caller's thread and the worker thread.
 */
package app.video.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.dalveren.videorecorder.videoprocessor.SampleType;

import java.nio.ByteBuffer;

import app.log3.MediaLog;
import app.media7.MediaUtils;
import callback.FrameCallback;
import mediaconfig.EncodeConfig;
import gl.render.GlRenderer;
import media.surface.WindowSurface;
import recording.EncodeMuxer;
import pipeline.Encoder;
import encoder.EncoderSurface;
import pipeline.FrameBuffer;

public class MediaCodecEncodeWorker extends Thread implements Encoder {

    public final GlRenderer behaviour;
    public final EncodeConfig encodeConfig;
    public final FrameCallback callback;
    public final EncodeMuxer muxer;
    /**
     * Set by the drain loop when the end-of-stream flag arrives, or by submitFrame when signalling
     * end of input fails; either way the run loop stops.
     */
    public boolean outputEos = false;
    public MediaCodec codec;
    public int frameCount = 0;
    /**
     * Holds BufferInfo.presentationTimeUs, in microseconds, of the last written sample; used only
     * for the progress percentage.
     */
    public long lastTimestampMs = -1;
    public MediaCodec.BufferInfo bufferInfo;
    /**
     * Single reusable frame handed out by dequeueFrame; this class never reads its contents,
     * because pixels arrive through the input surface.
     */
    public FrameBuffer outputFrame = new FrameBuffer(2, null, 0, 0, 0L, 11);

    public MediaCodecEncodeWorker(GlRenderer glRenderer, EncodeConfig encodeConfig, FrameCallback callback, EncodeMuxer encodeMuxer) {
        super("SSZVideoMediaCodecEncoder");
        behaviour = glRenderer;
        this.encodeConfig = encodeConfig;
        this.callback = callback;
        muxer = encodeMuxer;
    }

    @Override
    public EncoderSurface createEncoderSurface() {
        return createSurfaceEncoder();
    }

    @Override
    public int getEncoderKind() {
        // Kind 1; VideoDecodeWorker reads pixels back only for kinds 2 and 3, so this encoder gets
        // frames drawn onto its surface.
        return 1;
    }

    @Override
    public void submitFrame(FrameBuffer frameBuffer) {
        // Frames carrying data are ignored because pixels come through the surface; only an empty
        // frame matters, as the end-of-input signal.
        if (frameBuffer.size <= 0) {
            MediaLog.logDebug("HELGA", "send end of stream");
            try {
                codec.signalEndOfInputStream();
            } catch (Exception e) {
                e.printStackTrace();
                // If the codec rejects the end-of-input signal, no end-of-stream buffer would come
                // back, so the loop is told to stop directly.
                outputEos = true;
            }

        }
    }

    @Override
    public void startEncoder() {
        start();
    }

    @Override
    public void stopEncoder() {
        // Interrupts the drain loop, which checks the flag at least once per dequeue timeout, and
        // waits for it to exit. The worker releases the codec itself on the way out. If the wait
        // is interrupted, the worker is interrupted again.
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

    @Override
    public void release() {
        // stop and release are tried separately so a failing stop still lets release run; after a
        // successful release, codec is null and a second call does nothing.
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // codec is cleared only when release succeeds.
                codec.release();
                codec = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void run() {
        super.run();
        try {
            bufferInfo = new MediaCodec.BufferInfo();
            // Each dequeue waits up to 2000 microseconds, so the interrupt flag and outputEos are
            // rechecked at least that often while the codec is idle.
            while (!isInterrupted() && !outputEos) {
                int result = codec.dequeueOutputBuffer(bufferInfo, 2000L);
                if (result >= 0) {
                    handleOutputBuffer(result, bufferInfo);
                } else if (result == -2) {
                    MediaFormat format = codec.getOutputFormat();
                    muxer.addTrack(format, SampleType.VIDEO);
                    muxer.start();
                }
            }
            // onComplete fires only on a natural end, not after stopEncoder has interrupted the
            // thread.
            if (!isInterrupted() && callback != null) {
                callback.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every exit path, including after an exception, so this thread stops and releases
        // the codec.
        release();
    }

    /**
     * Always hands the buffer back to the codec. Flag 4 marks this as the final buffer, and flag 2
     * buffers are released without being written. Any other non-empty buffer is written to the
     * muxer and counted for progress.
     */
    public final void handleOutputBuffer(int bufferIndex, MediaCodec.BufferInfo info) {
        ByteBuffer outputBuffer = getOutputBuffer(bufferIndex);
        if ((info.flags & 4) != 0) {
            outputEos = true;
        }
        if ((info.flags & 2) != 0) {
            codec.releaseOutputBuffer(bufferIndex, false);
            return;
        }
        if (info.size > 0) {
            lastTimestampMs = info.presentationTimeUs;
            muxer.writeSampleData(SampleType.VIDEO, outputBuffer, info);
            reportProgress();
        }
        codec.releaseOutputBuffer(bufferIndex, false);
    }

    public ByteBuffer getOutputBuffer(int bufferIndex) {
        return codec.getOutputBuffers()[bufferIndex];
    }

    public final void reportProgress() {
        frameCount++;
        if (frameCount % 10 == 0) {
            // Computed in float and truncated; for example, lastTimestampMs 4_500_000 with
            // durationUs 9_000_000 gives 50. Samples past the configured duration are capped at
            // 100.
            int progress = (int) ((lastTimestampMs * 100.0F) / encodeConfig.durationUs);
            if (progress > 100) {
                progress = 100;
            }
            callback.onProgress(progress);
        }
    }

    @Override
    public int getColorFormat() {
        // Same value passed to findEncoder and set as the color format in createSurfaceEncoder.
        return 2130708361;
    }

    @Override
    public FrameBuffer dequeueFrame() {
        return outputFrame;
    }

    /**
     * Returns null when config is null, when no encoder matches, or on any setup error, so the
     * caller can try another encoder. A codec created before the error is left in the field for
     * release to free; VideoEncodeManager calls release when the surface is null.
     */
    public final EncoderSurface createSurfaceEncoder() {
        if (encodeConfig == null) {
            return null;
        }
        MediaCodecInfo encoderInfo = MediaUtils.findEncoder(encodeConfig.mimeType, 2130708361);
        if (encoderInfo == null) {
            MediaLog.logDebug("HELGA", "can not find encoder for " + encodeConfig.mimeType + " for surface input");
            return null;
        }
        MediaLog.logDebug("HELGA", "encoder width * height = " + encodeConfig.width + " * " + encodeConfig.height);
        MediaFormat format = MediaFormat.createVideoFormat(encodeConfig.mimeType, encodeConfig.width, encodeConfig.height);
        format.setInteger("color-format", 2130708361);
        format.setInteger("bitrate", encodeConfig.bitRate);
        format.setInteger("frame-rate", encodeConfig.frameRate);
        format.setInteger("i-frame-interval", encodeConfig.iFrameInterval);
        try {
            codec = MediaCodec.createByCodecName(encoderInfo.getName());
            // The order configure, createInputSurface, start follows MediaCodec's rule that the
            // input surface is created after configure and before start.
            codec.configure(format, null, null, 1);
            behaviour.getTimeline().setInputType("surface");
            Surface inputSurface = codec.createInputSurface();
            MediaLog.logDebug("HELGA", "SSZVideoMediaCodecEncoderWorker setUp Ok");
            codec.start();
            // Wrapped with the renderer's EGL config so the renderer can draw into the codec's
            // input surface.
            return new WindowSurface(inputSurface, behaviour.eglConfig);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
