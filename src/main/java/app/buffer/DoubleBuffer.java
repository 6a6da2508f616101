/*
 * Keeps two direct native-order byte buffers: writers fill buffers[index] and readers take the
 * other slot, with swap flipping the roles.
 */
package app.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DoubleBuffer {
    public int index = 0;
    public ByteBuffer[] buffers = new ByteBuffer[2];

    /*获取可以读取的buffer,有可能返回空*/
    public ByteBuffer getReadBuffer() {
        // Falls back to the write slot while the other slot is unallocated; returns null only when
        // neither exists.
        ByteBuffer byteBuffer = buffers[1 - index];
        if (byteBuffer == null) {
            byteBuffer = buffers[index];
        }
        return byteBuffer;
    }

    public ByteBuffer getWriteBuffer(int size) {
        ByteBuffer byteBuffer = buffers[index];
        if (byteBuffer == null) {
            buffers[index] = byteBuffer = ByteBuffer.allocateDirect(size)
                    .order(ByteOrder.nativeOrder());
        } else if (byteBuffer.capacity() != size) {
            buffers[index] = byteBuffer = ByteBuffer.allocateDirect(size)
                    .order(ByteOrder.nativeOrder());
        }
        return byteBuffer;
    }

    public void swap() {
        index = 1 - index;
    }

    /**
     * No method may be used after release, since buffers becomes null.
     */
    public void release() {
        buffers[0] = null;
        buffers[1] = null;
        buffers = null;
    }
}
