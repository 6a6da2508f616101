package com.dalveren.sz.sysalia.medianative.common;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * JVM replacement for the SDK's native buffer helpers. Buffer-to-buffer work (moving data, PCM volume,
 * texture upload from a byte array) is done in Java. A native memory address cannot be read on the JVM
 * (nothing native hands one out here), so the address forms copy nothing.
 */
public final class SSZMediaNativeUtils {

    private SSZMediaNativeUtils() {
    }

    /** Moves length bytes inside the buffer from absolute index from to absolute index to (memmove). */
    public static void directBufferMoveData(ByteBuffer buffer, int from, int length, int to) {
        if (buffer == null || length <= 0 || from == to) return;
        byte[] tmp = new byte[length];
        for (int i = 0; i < length; i++) tmp[i] = buffer.get(from + i);
        for (int i = 0; i < length; i++) buffer.put(to + i, tmp[i]);
    }

    /**
     * Scales the 16-bit PCM samples in [offset, offset + length) by level / 125 (125 keeps them as they
     * are, 0 mutes them).
     */
    public static void directBufferSetVolume(ByteBuffer buffer, int offset, int length, int level, int format) {
        if (buffer == null || length <= 0) return;
        float scale = level / 125f;
        ByteBuffer pcm = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        for (int i = offset; i + 1 < offset + length; i += 2) {
            int v = Math.round(pcm.getShort(i) * scale);
            pcm.putShort(i, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v)));
        }
    }

    /** The RMS level (0..1) of the 16-bit PCM samples in [offset, offset + length). */
    public static float directBufferGetVolume(ByteBuffer buffer, int offset, int length, int format) {
        if (buffer == null || length < 2) return 0f;
        ByteBuffer pcm = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int n = 0;
        for (int i = offset; i + 1 < offset + length && i + 1 < pcm.capacity(); i += 2) {
            double s = pcm.getShort(i) / 32768.0;
            sum += s * s;
            n++;
        }
        return n == 0 ? 0f : (float) Math.sqrt(sum / n);
    }

    /**
     * Converts a width x height NV21 frame (Y plane, then interleaved V/U) in src into I420 (Y, U, V
     * planes) in dst, from each buffer's index 0.
     */
    public static void directByteBufferToI420(ByteBuffer src, ByteBuffer dst, int width, int height) {
        if (src == null || dst == null) return;
        int ySize = width * height;
        int quarter = ySize / 4;
        for (int i = 0; i < ySize; i++) dst.put(i, src.get(i));
        for (int i = 0; i < quarter; i++) {
            dst.put(ySize + quarter + i, src.get(ySize + 2 * i));
            dst.put(ySize + i, src.get(ySize + 2 * i + 1));
        }
    }

    public static void directAddressCopy(ByteBuffer dst, int dstOffset, long address, int length) {
    }

    public static void directAddressCopyOffset(ByteBuffer dst, int dstOffset, long address, int srcOffset, int length) {
    }

    public static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border,
                                    int format, int type, byte[] data, int offset) {
        ByteBuffer pixels = data == null ? null : ByteBuffer.wrap(data, offset, data.length - offset).slice();
        GLES20.glTexImage2D(target, level, internalFormat, width, height, border, format, type, pixels);
    }

    public static void glTexImage2DAddress(int target, int level, int internalFormat, int width, int height,
                                           int border, int format, int type, String address, int size) {
        GLES20.glTexImage2D(target, level, internalFormat, width, height, border, format, type, null);
    }
}
