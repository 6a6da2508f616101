/*
 * Receives decoded PCM chunks, plus FallbackDecoder's per-attempt status (0 or -1) and decoder
 * path.
 */
package app.media4;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface OutputListener {
    void onOutputBuffer(ByteBuffer buffer, MediaCodec.BufferInfo info);
    void onFrameDone(int size, boolean isFfmpeg);
}
