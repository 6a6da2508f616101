/*
 * Java wrapper over a fixed-capacity ring buffer whose storage and state live in native code,
 * reached through mNativeContext. The static initializer calls FfmpegLoader.isFfmpegAvailable()
 * before any native method can run. At construction the native side returns a ByteBuffer view of
 * its storage. Writes and clears reset that view's position and limit to the two stored fields,
 * while consumer moves its position to the value native code returns. After release the view is
 * null, and each method that checks it returns -1 or does nothing.
 */
package com.dalveren.sz.utils;

import androidx.annotation.Keep;

import app.ids.FfmpegLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;

@Keep
public class SSZRingByteBuffer {

    static {
        FfmpegLoader.isFfmpegAvailable();
    }

    private final int maxSize;
    private ByteBuffer byteBuffer;
    private long mNativeContext; // accessed by native methods
    private int position, limit;

    public SSZRingByteBuffer(int size) {
        maxSize = size;
        byteBuffer = nativeNewDisposableByteBuffer(size);
    }

    private native int nativeConsumeData(int size);

    private native ByteBuffer nativeNewDisposableByteBuffer(int size);

    private native void nativeFree();

    private native int nativeGetFreeSpace();

    private native void nativeClear();

    private native int nativeWrite(ByteBuffer buf, int off, int size);

    private native int nativeWriteDirect(long buffer, int offset, int size);

    // =================== Java API ===================
    public void clear() {
        if (byteBuffer != null) {
            nativeClear();
            ((Buffer) byteBuffer).position(position);
            ((Buffer) byteBuffer).limit(limit);
        }
    }

    public int consumer(int size) {
        int ret = -1;
        if (byteBuffer != null) {
            // a positive result becomes the new buffer position
            ret = nativeConsumeData(size);
            // Only a positive result moves the view's position; a result of 0 or below leaves the
            // view unchanged.
            if (ret > 0) {
                ((Buffer) byteBuffer).position(ret);
            }
        }
        return ret;
    }

    /**
     * Used bytes are the capacity minus the native free space; for example, a capacity of 4096
     * with 1000 bytes free gives 3096.
     */
    public int getDataSize() {
        return maxSize - nativeGetFreeSpace();
    }

    public int getFreeSpace() {
        return nativeGetFreeSpace();
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    /**
     * @param buffer ByteBuffer data source
     * @param offset ByteBuffer offset
     * @param size data size
     *
     * @return the result of the native write, or -1 if the buffer has been released
     */
    public int write(ByteBuffer buffer, int offset, int size) {
        int writeDataLen = -1;
        if (byteBuffer != null) {
            writeDataLen = nativeWrite(buffer, offset, size);
            ((Buffer) byteBuffer).position(position);
            ((Buffer) byteBuffer).limit(limit);
        }
        return writeDataLen;
    }

    public int writeDirect(long buffer, int offset, int size) {
        int writeDataLen = -1;
        if (byteBuffer != null) {
            writeDataLen = nativeWriteDirect(buffer, offset, size);
            ((Buffer) byteBuffer).position(position);
            ((Buffer) byteBuffer).limit(limit);
        }
        return writeDataLen;
    }

    /**
     * Frees the native storage and drops the view; finalize also calls this, so it runs when the
     * object is collected.
     */
    public void release() {
        nativeFree();
        byteBuffer = null;
    }

    @Override
    public void finalize() {
        release();
    }
}
