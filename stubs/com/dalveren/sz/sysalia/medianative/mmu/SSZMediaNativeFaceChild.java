package com.dalveren.sz.sysalia.medianative.mmu;

import android.graphics.Bitmap;

/** Stand-in for the native child-face detector: no face is found. */
public class SSZMediaNativeFaceChild extends SSZMediaNativeModel {

    public boolean detectFaceChildByBitmap(Bitmap bitmap, int width, int height, int rotation, int format) {
        return false;
    }
}
