/*
 * Mutable holder for one chunk of compressed input and its codec slot.
 */
package app.media4;

import java.nio.ByteBuffer;

public class DecoderInputBuffer {
    public ByteBuffer data;
    public int index;
    public int size;
    public int offset;
    public long presentationTimeUs;
}
