package com.dalveren.sz.ffmpeg;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media SDK's FFmpeg PCM resampler (JNI, not rebuilt): initConvert reports failure,
 * so the decoders pass their PCM through unconverted.
 */
public class FfmpegResample {

    public int initConvert(int srcRate, int srcChannels, int srcFormat, int dstRate, int dstChannels, int dstFormat) {
        return -1;
    }

    public int getOutputDataSize(int inputSize) {
        return inputSize;
    }

    public int processResample(ByteBuffer src, int srcOffset, int srcSize, ByteBuffer dst, int dstOffset) {
        return -1;
    }

    /** The same, written at the start of dst. */
    public int processResample(ByteBuffer src, int srcOffset, int srcSize, ByteBuffer dst) {
        return processResample(src, srcOffset, srcSize, dst, 0);
    }

    public int flush(ByteBuffer dst, int dstOffset) {
        return 0;
    }

    public void release() {
    }
}
