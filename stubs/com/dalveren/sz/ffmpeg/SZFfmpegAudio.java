package com.dalveren.sz.ffmpeg;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the media SDK's FFmpeg audio decoder/resampler (JNI, not rebuilt). Decoded frames
 * would arrive in native memory through ISZFfmpegAuidoCallback; here start() fails, so the callers
 * fall back to MediaCodec as they do when FFmpeg cannot open a codec.
 */
public class SZFfmpegAudio {

    public interface ISZFfmpegAuidoCallback {
        void onAudioFrame(long address, int size, long presentationTimeUs, int flags);

        void onAudioOutputFormatChange(int first, int second);
    }

    private final String codecName;
    private ISZFfmpegAuidoCallback callback;

    public SZFfmpegAudio(String codecName, int first, int second) {
        this.codecName = codecName;
    }

    public void setCallback(ISZFfmpegAuidoCallback callback) {
        this.callback = callback;
    }

    public void setInitialData(ByteBuffer data) {
    }

    public void start() throws IOException {
        throw new IOException("ffmpeg audio " + codecName + ": native engine not loaded");
    }

    public void queueInputBuffer(ByteBuffer buffer, int offset, int size, long presentationTimeUs, int flags) {
    }

    public void flush() {
    }

    public void stop() {
    }

    public void release() {
        callback = null;
    }
}
