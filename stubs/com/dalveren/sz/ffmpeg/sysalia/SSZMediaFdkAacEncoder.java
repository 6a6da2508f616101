package com.dalveren.sz.ffmpeg.sysalia;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media SDK's FDK-AAC encoder (JNI, not rebuilt): open fails, so the audio encoder
 * is not configured and the MediaCodec encoder is used.
 */
public class SSZMediaFdkAacEncoder {

    public boolean open(int sampleRate, int channelCount, int bitRate) {
        return false;
    }

    public int encode(ByteBuffer input, int offset, int size, long presentationTimeUs, ByteBuffer output, int outputOffset) {
        return -1;
    }

    public void release() {
    }
}
