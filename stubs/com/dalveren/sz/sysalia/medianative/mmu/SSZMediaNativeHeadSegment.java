package com.dalveren.sz.sysalia.medianative.mmu;

import android.graphics.Bitmap;

import com.dalveren.sz.sysalia.medianative.base.SSZMediaHeadLocation;

import java.nio.ByteBuffer;

/** Stand-in for the native head segmentation: no model runs, so no mask is produced (size 0, "not segmented"). */
public class SSZMediaNativeHeadSegment extends SSZMediaNativeModel {

    private float featherLevel;
    private float erodeLevel;

    public void setFeatherLevel(float level) {
        featherLevel = level;
    }

    public void setErodeLevel(float level) {
        erodeLevel = level;
    }

    public int getMaskSize() {
        return 0;
    }

    public boolean videoHeadSegment(byte[] data, int width, int height, int rotation, int format, ByteBuffer mask,
                                    SSZMediaHeadLocation location) {
        return false;
    }

    public boolean imageHeadSegmentByBitmap(Bitmap bitmap, int width, int height, int rotation, int format,
                                            ByteBuffer mask, SSZMediaHeadLocation location) {
        return false;
    }
}
