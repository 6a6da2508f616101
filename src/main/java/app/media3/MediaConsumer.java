/*
 * Sink for mixed PCM: consume returns the bytes taken or a negative code, and the other getters
 * report the output audio format.
 */
package app.media3;

import java.nio.ByteBuffer;

public interface MediaConsumer {
    int consume(ByteBuffer buffer, int position, int size, long presentationTimeUs);

    boolean setup();

    void release();

    int getChannelCount();

    long getSampleRate();

    int getBytesPerSample();

    void flush();

    int getStatus();

    boolean isReady();
}
