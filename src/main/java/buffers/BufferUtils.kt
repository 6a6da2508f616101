/*
 * Allocates direct buffers in native byte order, and builds float buffers as views over such a
 * byte buffer.
 */
package buffers

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

fun allocateByteBuffer(size: Int): ByteBuffer {
    val buffer = ByteBuffer.allocateDirect(size)
        .order(ByteOrder.nativeOrder())
    buffer.limit(buffer.capacity())
    return buffer
}

// Four bytes per float.
fun allocateFloatBuffer(size: Int): FloatBuffer {
    // Size counts floats, so 16 floats take 64 bytes.
    return allocateByteBuffer(size * 4).asFloatBuffer()
}
