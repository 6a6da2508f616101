package com.dalveren.sz.sysalia.medianative.mmu;

import android.graphics.Bitmap;

/** Stand-in for the native human detector: setup is refused and each frame reports no person (five zero values). */
public class SSZMediaNativeDetector extends SSZMediaNativeModel {

    private static final int RESULT_SIZE = 5;

    public int setupModelPath(String path) {
        return setModelPath(path);
    }

    public float[] detectFrame(byte[] data, int width, int height, int rotation, int format) {
        return new float[RESULT_SIZE];
    }

    public float[] detectFrameByBitmap(Bitmap bitmap, int width, int height, int rotation, int format) {
        return new float[RESULT_SIZE];
    }
}
