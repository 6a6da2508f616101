/*
 * Pulls decoded PCM, one chunk per call, into a buffer supplied by the caller.
 */
package app.audio4;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public interface AudioWorker {
    MediaCodec.BufferInfo getOutputInfo();
    boolean setUp();
    void setBuffer(ByteBuffer byteBuffer);
    void seek(long timeUs, int flags);
    void release();
}
