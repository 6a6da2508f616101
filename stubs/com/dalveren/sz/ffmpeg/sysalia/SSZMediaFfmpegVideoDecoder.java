package com.dalveren.sz.ffmpeg.sysalia;

import android.media.MediaCodec;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Stand-in for the media SDK's FFmpeg video decoder (JNI, not rebuilt): init fails, so the video
 * frame decoder takes its MediaCodec path.
 */
public class SSZMediaFfmpegVideoDecoder {

    public boolean init(String mime, ByteBuffer csd0, ByteBuffer csd1) {
        return false;
    }

    public int queueInputBuffer(ByteBuffer data, int offset, int size, long presentationTimeUs) {
        return -1;
    }

    public int queueOutputBuffer(MediaCodec.BufferInfo info) {
        return -1;
    }

    public void renderToSurface(int outputBufferId, Surface surface) {
    }

    public void flush() {
    }

    public void release() {
    }
}
