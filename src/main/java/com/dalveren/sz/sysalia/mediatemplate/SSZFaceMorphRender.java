/*
 * Drives a native morph effect between two face bitmaps and reads its frames back as texture info.
 * The calls go in order: morphCreate with a size and an effect file, then setMorphImgRes, then
 * getFrame for each timestamp, then release. While the native handle is 0, each step after
 * creation returns false or null, or does nothing.
 */
package com.dalveren.sz.sysalia.mediatemplate;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

@Keep
public class SSZFaceMorphRender {
    private boolean hasInit;
    private int[] outputTexInfo;
    private long nativeObject = 0;

    private int mTexWidth ;
    private int mTexHeight;

    static {
        System.loadLibrary("euler");
        System.loadLibrary("SNNEngine");
        System.loadLibrary("EffectCore");
        System.loadLibrary("mediatemplate");
    }

    public void init() {
        outputTexInfo = new int[4];
    }

    public boolean isInit() {
        return hasInit;
    }


    public void morphCreate(int texWidth, int texHeight, String effectFilePath) {
        mTexHeight = texHeight;
        mTexWidth = texWidth;
        nativeObject = nativeCreate(effectFilePath, texWidth, texHeight);
        // A zero handle means creation failed and leaves the renderer uninitialized.
        hasInit = nativeObject != 0;
    }

    public native long nativeCreate(String path, int width, int height);
    public native boolean nativeSetImage(long nativeObj, int this_faceBitmapKey, Bitmap this_faceBitmap, int other_faceBitmapKey, Bitmap other_faceBitmap);
    public native void nativeGetFrame(long nativeObj, float pts, int[] outTexInfo);

    public boolean setMorphImgRes(Bitmap this_faceBitmap, Bitmap other_faceBitmap) {

        if (nativeObject == 0 || this_faceBitmap == null || other_faceBitmap == null) {
            return false;
        }
        // Each bitmap's hashCode is passed as its key alongside the bitmap.
        return  nativeSetImage(nativeObject, this_faceBitmap.hashCode(), this_faceBitmap, other_faceBitmap.hashCode(), other_faceBitmap);

    }

    public int[] getFrame(float pts) {
        if (nativeObject == 0) {
            return null;
        }
        if (outputTexInfo == null) {
            outputTexInfo = new int[4];
        }

        // Native code fills the array, and then indices 1 and 2 are overwritten with the size
        // given to morphCreate, so a 720x1280 create always reports 720 and 1280. The same array
        // is returned on every call and overwritten by the next one.
        nativeGetFrame(nativeObject, pts, outputTexInfo);
        outputTexInfo[1] = mTexWidth;
        outputTexInfo[2] = mTexHeight;
        return outputTexInfo;
    }

    public native void nativeRelease(long nativeContext);

    @Override
    public void finalize() throws Throwable {
        try {
            if (hasInit) {
                release();
            }

        } finally {
            super.finalize();
        }
    }

    public void release() {
        if (!hasInit) return;
        nativeRelease(nativeObject);
        nativeObject = 0;
        hasInit = false;

    }

}
