package app.video.codec;

import callback.FrameCallback;
import encoder.EncoderSurface;
import gl.render.GlRenderer;
import mediaconfig.EncodeConfig;
import pipeline.Encoder;
import pipeline.FrameBuffer;
import recording.EncodeMuxer;

/**
 * Stand-in for the soft (FFmpeg) video encoder worker: the FFmpeg engine (ffmpegsz) is not rebuilt,
 * so this worker never sets up (createEncoderSurface answers null) and VideoEncodeManager takes the
 * MediaCodec worker instead.
 */
public class FfmpegEncodeWorker implements Encoder {
    public final GlRenderer behaviour;
    public final EncodeConfig encodeConfig;
    public final FrameCallback callback;
    public final EncodeMuxer muxer;

    public FfmpegEncodeWorker(GlRenderer behaviour, EncodeConfig encodeConfig, FrameCallback callback, EncodeMuxer muxer) {
        this.behaviour = behaviour;
        this.encodeConfig = encodeConfig;
        this.callback = callback;
        this.muxer = muxer;
    }

    @Override
    public EncoderSurface createEncoderSurface() {
        return null;
    }

    @Override
    public int getEncoderKind() {
        return 2;
    }

    @Override
    public int getColorFormat() {
        return 19;
    }

    @Override
    public FrameBuffer dequeueFrame() {
        return null;
    }

    @Override
    public void submitFrame(FrameBuffer frame) {
    }

    @Override
    public void startEncoder() {
    }

    @Override
    public void stopEncoder() {
    }

    @Override
    public void release() {
    }
}
