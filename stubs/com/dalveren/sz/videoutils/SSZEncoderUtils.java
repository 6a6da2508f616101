package com.dalveren.sz.videoutils;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Stand-in for the SDK's native soft encoder (JNI, not rebuilt): the AAC encoder never opens
 * (handle 0) and encoding fails, so AudioFileUtils' silence padding reports nothing written; the
 * H.264 soft encoder's context is never made (0) and never opens, so app.encode.VideoEncoder's soft
 * set-up fails and it keeps to MediaCodec.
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

    public static long initJniVideoContext(int softEncodeType) {
        return 0L;
    }

    public static void setEncoderConfig(long context, int profile, int level, int width, int height, int frameRate,
                                        int gopLength, int bitrate, int quality) {
    }

    public static boolean openSoftEncoder(long context) {
        return false;
    }

    public static int softEncodeDirectBuffer(long context, MediaCodec.BufferInfo info, ByteBuffer out, ByteBuffer in,
                                             int offset, long ptsUs, int naluFormat, int packFormat, int width,
                                             int height, boolean forceKeyFrame, int extra) {
        throw new IllegalStateException("soft H.264 encoder not available");
    }

    public static void closeSoftEncoder(long context) {
    }

    public static void closeJniVideoContext(long context) {
    }
}
