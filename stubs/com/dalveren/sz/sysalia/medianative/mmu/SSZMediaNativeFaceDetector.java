package com.dalveren.sz.sysalia.medianative.mmu;

import android.graphics.Bitmap;

/** Stand-in for the native face detector: no face is found (0). */
public class SSZMediaNativeFaceDetector extends SSZMediaNativeModel {

    public int detectFrameByBitmap(Bitmap bitmap, int width, int height, int rotation, int format) {
        return 0;
    }
}
