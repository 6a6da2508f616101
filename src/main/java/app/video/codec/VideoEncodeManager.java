/*
 * Presents one Encoder that, when asked for an input surface, picks either a
 * MediaCodecEncodeWorker or an FfmpegEncodeWorker, then forwards each Encoder call to that worker.
 * createEncoderSurface tries the software worker first when the config forces it or MixedRules
 * matches, and the hardware worker first otherwise. If the first gives no surface, the other is
 * tried. The renderer's timeline records the encoder type and whether it switched. Before a
 * surface is created, the forwarding methods do nothing and return null or 0.
 */
package app.video.codec;

import app.dorrano.MixedRules;
import app.log3.MediaLog;
import callback.FrameCallback;
import mediaconfig.EncodeConfig;
import gl.render.GlRenderer;
import recording.EncodeMuxer;
import pipeline.Encoder;
import encoder.EncoderSurface;
import pipeline.FrameBuffer;
import stream.StreamInfo2;

public class VideoEncodeManager implements Encoder {
    public final GlRenderer behaviour;
    public final EncodeConfig encodeConfig;
    public final FrameCallback callback;
    public final EncodeMuxer muxer;
    
    /**
     * Worker that produced the current surface; null until createEncoderSurface succeeds, and null
     * again if both attempts fail.
     */
    public Encoder activeEncoder;

    public VideoEncodeManager(GlRenderer behaviour, EncodeConfig encodeConfig, 
                             FrameCallback callback, EncodeMuxer muxer) {
        this.behaviour = behaviour;
        this.encodeConfig = encodeConfig;
        this.callback = callback;
        this.muxer = muxer;
    }

    @Override
    public void startEncoder() {
        if (activeEncoder != null) {
            activeEncoder.startEncoder();
        }
    }

    @Override
    public FrameBuffer dequeueFrame() {
        return activeEncoder != null ? activeEncoder.dequeueFrame() : null;
    }

    @Override
    public void submitFrame(FrameBuffer frame) {
        if (activeEncoder != null) {
            activeEncoder.submitFrame(frame);
        }
    }

    @Override
    public int getColorFormat() {
        return activeEncoder != null ? activeEncoder.getColorFormat() : 0;
    }

    @Override
    public void stopEncoder() {
        if (activeEncoder != null) {
            activeEncoder.stopEncoder();
        }
    }

    @Override
    public EncoderSurface createEncoderSurface() {
        if (encodeConfig == null) {
            return null;
        }

        StreamInfo2 streamInfo = behaviour.getTimeline();
        EncoderSurface encoderSurface;

        // For example, with forceSoftEncode false and no rule matching, MediaCodec is tried first
        // and FFmpeg only when no surface comes back.
        if (encodeConfig.forceSoftEncode || MixedRules.matchesAnyRule()) {
            encoderSurface = createFfmpegEncoderSurface();
            if (encoderSurface != null) {
                MediaLog.logDebug("BlackList", "Video Encode: SoftEncode");
                return encoderSurface;
            }

            // The log names the hardware encoder before it is tried, and setSwitchEncode(true) is
            // recorded whether or not the hardware attempt works.
            MediaLog.logDebug("BlackList", "Video Encode: HardWareEncode");
            encoderSurface = createMediaCodecSurface();
            streamInfo.setEncoderType("MediaCodec");
            streamInfo.setSwitchEncode(true);
            if (encoderSurface != null) {
                return encoderSurface;
            }
        } else {
            encoderSurface = createMediaCodecSurface();
            // The encoder type is recorded as MediaCodec before the result is known and is not
            // changed here if the software fallback is used.
            streamInfo.setEncoderType("MediaCodec");
            if (encoderSurface != null) {
                MediaLog.logDebug("BlackList", "Video Encode: HardWareEncode");
                return encoderSurface;
            }

            MediaLog.logDebug("BlackList", "Video Encode: SoftEncode");
            encoderSurface = createFfmpegEncoderSurface();
            streamInfo.setSwitchEncode(true);
            if (encoderSurface != null) {
                return encoderSurface;
            }
        }

        // Both attempts failed; activeEncoder is null here because each attempt clears it first.
        return null;
    }

    @Override
    public int getEncoderKind() {
        return activeEncoder != null ? activeEncoder.getEncoderKind() : 0;
    }

    /**
     * Does nothing; an active worker is released only when createEncoderSurface replaces it.
     */
    @Override
    public void release() {
    }

    /**
     * Releases any earlier worker first so at most one is held. A new worker is kept only if it
     * yields a surface; otherwise it is released, freeing any codec created during its failed
     * setup.
     */
    public final EncoderSurface createMediaCodecSurface() {
        if (activeEncoder != null) {
            activeEncoder.release();
            activeEncoder = null;
        }

        MediaCodecEncodeWorker mediaCodecWorker = new MediaCodecEncodeWorker(
                behaviour, encodeConfig, callback, muxer);
        
        EncoderSurface surface = mediaCodecWorker.createEncoderSurface();
        if (surface != null) {
            activeEncoder = mediaCodecWorker;
            return surface;
        }

        mediaCodecWorker.release();
        return null;
    }

    public final EncoderSurface createFfmpegEncoderSurface() {
        if (activeEncoder != null) {
            activeEncoder.release();
            activeEncoder = null;
        }

        FfmpegEncodeWorker ffmpegWorker = new FfmpegEncodeWorker(behaviour, encodeConfig, callback, muxer);
        EncoderSurface surface = ffmpegWorker.createEncoderSurface();
        if (surface != null) {
            activeEncoder = ffmpegWorker;
            return surface;
        }

        ffmpegWorker.release();
        return null;
    }
}
