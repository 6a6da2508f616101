package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit's FFmpegKitConfig (com.arthenica:ffmpeg-kit is no longer served by Maven
 * Central; its native library is not rebuilt). The app calls one minified static member, e(), after
 * initialising the runner; with no native library there is nothing to set up.
 */
public final class FFmpegKitConfig {

    private FFmpegKitConfig() {
    }

    public static void e() {
    }
}
