/*
 * Wraps either a hardware decoder (MediaCodecDecoder) or a software decoder (VideoFrameDecoder)
 * behind the effect FrameDecoder interface, and falls back from one to the other. init picks which
 * decoder to try first and tries the other one if that fails. Each attempt releases the current
 * decoder before building a new one, so at most one is held. seek, decode, hasFrame and
 * releaseOutput forward to the current decoder and do nothing when there is none. skipTo switches
 * the preferred mode and sets the decoder up again.
 */
package app.media.decoder;

import app.dorrano.OppoXiaomiRules;
import app.log3.MediaLog;
import mediaconfig.DecoderConfig;
import effect.FrameDecoder;
import gl.render.GlRenderer;
import gl.render.GlTexture;

public class FallbackFrameDecoder implements FrameDecoder {
    public final GlRenderer pipeline;
    public final DecoderConfig source;
    public final GlTexture texture;
    public FrameDecoder current;
    /**
     * Records which kind of decoder last came up successfully; init then tries that kind first.
     */
    public boolean softwareMode;

    public FallbackFrameDecoder(GlRenderer owner, DecoderConfig source, GlTexture texture) {
        this.pipeline = owner;
        this.source = source;
        this.texture = texture;
        this.softwareMode = false;
    }

    @Override
    public boolean init() {
        boolean success;
        // Software goes first when the config asks for it, a device rule matches, or software was
        // the last mode; otherwise hardware goes first. Either way the other kind is the fallback.
        if (source.useSoftwareDecoder || OppoXiaomiRules.matchesAnyRule() || softwareMode) {
            success = trySoftwareDecoder();
            if (!success) {
                success = tryHardwareDecoder();
            }
        } else {
            success = tryHardwareDecoder();
            if (!success) {
                success = trySoftwareDecoder();
            }
        }

        return success;
    }

    public final boolean tryHardwareDecoder() {
        boolean success;
        // Releasing first means a failed attempt leaves current null rather than pointing at the
        // old decoder.
        release();
        MediaCodecDecoder mediaCodecDecoder = new MediaCodecDecoder(pipeline, source, texture);
        if (mediaCodecDecoder.init()) {
            current = mediaCodecDecoder;
            success = true;
            // Clearing the flag makes the next init, such as the one after a fallback, try
            // hardware first.
            softwareMode = false;
            MediaLog.logDebug("BlackList", "Video Decode: Video Deocoder--> HardWareDecode");
            MediaLog.logDebug("MAREN", "mediacodecDecoder setUp Ok");
        } else {
            MediaLog.logDebug("MAREN", "mediacodecDecoder setUp failed");
            success = false;
        }
        return success;
    }

    public final boolean trySoftwareDecoder() {
        boolean success;
        release();
        VideoFrameDecoder ffmpegDecoder = new VideoFrameDecoder(pipeline, source, texture);
        if (ffmpegDecoder.init()) {
            current = ffmpegDecoder;
            success = true;
            softwareMode = true;
            MediaLog.logDebug("BlackList", "Video Decode: Video Deocoder--> SoftDecode");
            MediaLog.logDebug("MAREN", "ffmpegDecoder setUp Ok");
        } else {
            MediaLog.logDebug("MAREN", "ffmpegDecoder setUp failed");
            success = false;
        }
        return success;
    }

    @Override
    public void seek(long time) {
        if (current != null) {
            current.seek(time);
        }
    }

    @Override
    public void decode(long time) {
        if (current != null) {
            current.decode(time);
        }
    }

    @Override
    public void skipTo(long time) {
        // The mode is flipped before init, so a decoder in hardware mode retries with software
        // first and vice versa. The init result is not checked: if both kinds fail, current stays
        // null and the decode call below does nothing.
        release();
        softwareMode = !softwareMode;
        init();
        decode(time);
    }

    @Override
    public boolean hasFrame(long time) {
        // Returns false when no decoder is set up.
        return current != null && current.hasFrame(time);
    }

    @Override
    public void releaseOutput() {
        if (current != null) {
            current.releaseOutput();
        }
    }

    @Override
    public void release() {
        // Exceptions thrown while releasing are printed and swallowed, so release never throws.
        try {
            if (current != null) {
                current.release();
                current = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
