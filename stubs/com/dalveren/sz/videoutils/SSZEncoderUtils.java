package com.dalveren.sz.videoutils;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Stand-in for the SDK's native soft encoder (JNI, not rebuilt): the AAC encoder never opens
 * (handle 0) and encoding fails, so AudioFileUtils' silence padding reports nothing written.
 */
public final class SSZEncoderUtils {

    private SSZEncoderUtils() {
    }

    public static long aacOpen(int sampleRate, int channelCount, int bitRate) {
        return 0L;
    }

    public static int aacSoftEncodeDirectBuffer(long handle, MediaCodec.BufferInfo info, ByteBuffer out,
                                                ByteBuffer in, int offset, int size, long ptsUs) {
        throw new IllegalStateException("soft AAC encoder not available");
    }

    public static void aacClose(long handle) {
    }
}
