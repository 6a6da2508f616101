/*
 * Input side of the mixer stream: PCM arrives as a ByteBuffer or a native address, and tracks can
 * be muted by index.
 */
package app.media3;

import java.nio.ByteBuffer;

public interface SampleReceiver {
    void queueInput(ByteBuffer buffer, long position, int size);

    void setTrackMute(int index, boolean isMute);

    void queueInputAddress(long address, int position, long size, int flag);
}
