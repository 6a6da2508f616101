package com.dalveren.sz.ffmpeg;

/**
 * Stand-in for the FFmpeg native library of the media SDK (ffmpegsz), which is not rebuilt: it is
 * never available here, so the players and decoders take their MediaCodec paths.
 */
public final class FfmpegLibrary {

    private FfmpegLibrary() {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static String getVersion() {
        return "";
    }
}
