package com.dalveren.sz.ffmpeg.sysalia;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media SDK's FFmpeg audio decoder (JNI, not rebuilt): init fails, so the caller
 * uses its MediaCodec decoder.
 */
public class SSZMediaFfmpegAudioDecoder {

    public boolean init(String format, int sampleRate, int channelCount, int outEncoding, ByteBuffer extraData) {
        return false;
    }

    public int queueInputBuffer(ByteBuffer data, int offset, int size, long presentationTimeUs) {
        return -1;
    }

    public int queueOutputBufferSize(MediaCodec.BufferInfo info) {
        return -1;
    }

    public int queueOutputBuffer(MediaCodec.BufferInfo info, ByteBuffer output, int offset) {
        return -1;
    }

    public void release() {
    }
}
