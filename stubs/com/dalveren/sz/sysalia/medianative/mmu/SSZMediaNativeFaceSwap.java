package com.dalveren.sz.sysalia.medianative.mmu;

import android.graphics.Bitmap;

/** Stand-in for the native face-swap checker: no frontal face is found (0). */
public class SSZMediaNativeFaceSwap extends SSZMediaNativeModel {

    public int checkFaceIsFrontByBitmap(Bitmap bitmap, int width, int height, int rotation, int format) {
        return 0;
    }
}
