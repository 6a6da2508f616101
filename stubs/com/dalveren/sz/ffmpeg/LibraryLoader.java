package com.dalveren.sz.ffmpeg;

/**
 * Stand-in for the media SDK's loader of its FFmpeg native libraries (ffmpegsz, sszenc,
 * sszmediasdk), which are not rebuilt: they are never available here.
 */
public class LibraryLoader {
    private final String[] libraries;

    public LibraryLoader(String... libraries) {
        this.libraries = libraries;
    }

    public boolean isAvailable() {
        return false;
    }
}
