package com.dalveren.sz.ffmpeg;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Stand-in for the SDK's FFmpeg (ffmpegsz) mp4 muxer, which is not rebuilt: it cannot be opened
 * here (the constructor throws), so recording.FfmpegMuxerWrapper keeps no muxer and EncodeMuxer's
 * callers use its MediaMuxer backend.
 */
public final class FfmpegMuxer {

    public FfmpegMuxer(String path, boolean fixStartPosition) throws IOException {
        throw new IOException("FFmpeg muxer not available");
    }

    public int addTrack(MediaFormat format) {
        return -1;
    }

    public void start() {
    }

    public void writeSampleData(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
    }

    public void stop() {
    }
}
