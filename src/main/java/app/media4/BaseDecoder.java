/*
 * Shared base for the audio decoders. It keeps the format and the requested output sample rate and
 * channel count, one reusable input buffer, and a BufferInfo that subclasses create in
 * initDecoder. Decoded data reaches the OutputListener through emitBuffer.
 */
package app.media4;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public abstract class BaseDecoder implements Decoder {

    public final MediaFormat format;
    public final int sampleRate;
    public final int channelCount;

    public MediaCodec.BufferInfo bufferInfo;

    public OutputListener outputListener;

    public BaseDecoder(MediaFormat format, int sampleRate, int channelCount) {
        this.format = format;
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    /**
     * One instance per decoder is returned by every getInputBuffer call, so callers must not keep
     * it across calls.
     */
    public DecoderInputBuffer inputBuffer = new DecoderInputBuffer();

    /**
     * Output is dropped when no listener is set or the buffer is null.
     */
    public final void emitBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (null != outputListener && null != buffer) {
            outputListener.onOutputBuffer(buffer, info);
        }
    }

    public void setOutputListener(OutputListener outputListener) {
        this.outputListener = outputListener;
    }

    public abstract int drainOutput();
}
