package pipeline;

import java.nio.ByteBuffer;

/** One video frame's pixels handed to an encoder, with its layout and presentation time. */
public class FrameBuffer {
    public int type;
    public ByteBuffer data;
    public int offset;
    public int size;
    public long timestampUs;
    public int format;

    public FrameBuffer(int type, ByteBuffer data, int offset, int size, long timestampUs, int format) {
        this.type = type;
        this.data = data;
        this.offset = offset;
        this.size = size;
        this.timestampUs = timestampUs;
        this.format = format;
    }
}
