/*
 * Chooses an audio decoder at run time. decodeNext tries MediaCodecAudioDecoder first unless
 * fallback is set, then FfmpegAudioDecoder2, and keeps whichever initialises. Decoder calls are
 * forwarded to that instance and return -1, null or 0 when there is none. Each attempt is reported
 * to the listener through onFrameDone, and decodeNext or retryDecode must run before input is
 * queued.
 */
package app.media4;

import android.media.MediaFormat;

public class FallbackDecoder implements Decoder {

    public final int sampleRate;
    public final int channelCount;

    public final MediaFormat format;
    public OutputListener listener;

    /**
     * When true, decodeNext skips MediaCodec; decodeNext sets it true whenever it reaches the
     * ffmpeg step.
     */
    public boolean fallback;
    /**
     * The active decoder, or null before any successful init and after release.
     */
    public BaseDecoder decoder;

    public FallbackDecoder(MediaFormat format, int sampleRate, int channelCount, boolean fallback) {
        this.format = format;
        this.fallback = fallback;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    @Override
    public int queueInputBuffer(DecoderInputBuffer buffer) {
        // Read into a local so the null check and the call use the same reference.
        BaseDecoder decoder = this.decoder;
        return null == decoder ? -1 : decoder.queueInputBuffer(buffer);
    }

    /**
     * With fallback false and MediaCodec failing, the listener receives onFrameDone(-1, false) and
     * then onFrameDone(0 or -1, true) for the ffmpeg attempt; if MediaCodec succeeds, only
     * onFrameDone(0, false) is sent.
     */
    public boolean decodeNext() {
        // Without a format neither decoder can be built, and no callback is sent.
        if (null == format) {
            return false;
        }
        if (!fallback) {
            if (initMediaCodecDecoder()) {
                if (null != listener) {
                    listener.onFrameDone(0, fallback);
                }
                return true;
            }
            if (null != listener) {
                listener.onFrameDone(-1, fallback);
            }
        }
        // use ffmpeg decoder
        fallback = true;
        boolean inited = initFfmpegDecoder();
        if (null != listener) {
            listener.onFrameDone(inited ? 0 : -1, fallback);
        }
        return inited;
    }

    /**
     * The current decoder is released and replaced only after the new one initialises, so a failed
     * attempt leaves the previous decoder in place; exceptions are printed and reported as false.
     */
    public final boolean initFfmpegDecoder() {
        try {
            FfmpegAudioDecoder2 dec = new FfmpegAudioDecoder2(format,
                    sampleRate, channelCount);
            boolean inited = dec.initDecoder();
            if (inited) {
                if (null != decoder) {
                    decoder.release();
                }
                decoder = dec;
                if (null != listener) {
                    dec.setOutputListener(listener);
                }
            }
            return inited;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the same replace-on-success rule as initFfmpegDecoder, with no exception handling here
     * because MediaCodecAudioDecoder.initDecoder catches its own.
     */
    public final boolean initMediaCodecDecoder() {
        MediaCodecAudioDecoder dec = new MediaCodecAudioDecoder(format,
                sampleRate, channelCount);
        boolean inited = dec.initDecoder();
        if (inited) {
            if (null != decoder) {
                decoder.release();
            }
            decoder = dec;
            if (null != listener) {
                dec.setOutputListener(listener);
            }
        }
        return inited;
    }

    /**
     * Flips the mode first: from true it becomes false, so MediaCodec is tried and ffmpeg follows
     * on failure; from false it becomes true, so only ffmpeg is tried.
     */
    public boolean retryDecode() {
        fallback = !fallback;
        return decodeNext();
    }

    /**
     * Stored for decoders created later and also pushed to the current one, so this call and
     * decodeNext may come in either order.
     */
    public void setOutputListener(OutputListener listener) {
        this.listener = listener;
        if (null != decoder) {
            decoder.setOutputListener(listener);
        }
    }

    @Override
    public void release() {
        if (null != decoder) {
            decoder.release();
            // Nulled so later calls see no decoder and return their defaults.
            decoder = null;
        }
    }

    @Override
    public DecoderInputBuffer getInputBuffer() {
        return null == decoder ? null : decoder.getInputBuffer();
    }

    /**
     * Flushes the active decoder through drainOutput; returns 0 when there is none.
     */
    public int getDrainedSize() {
        return null == decoder ? 0 : decoder.drainOutput();
    }
}
