/*
 * Contract for a video encoder that registers output tracks by MediaFormat and then receives
 * encoded output buffers one at a time through onOutputBuffer.
 */
package app.codec;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface VideoEncoder {

    int addTrack(MediaFormat format);

    void onOutputBuffer(OutputBuffer outputBuffer);

    /**
     * Groups a codec output buffer index, its data and its MediaCodec.BufferInfo so they can be
     * passed to onOutputBuffer as one value.
     */
    class OutputBuffer {
        public final int index;
        public final ByteBuffer buffer;
        public final MediaCodec.BufferInfo info;

        public OutputBuffer(int index, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            this.index = index;
            this.buffer = buffer;
            this.info = info;
        }
    }

}
