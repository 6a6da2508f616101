package com.dalveren.sz.sysalia.medianative.mmu;

import android.graphics.Bitmap;

import com.dalveren.sz.sysalia.medianative.base.SSZMediaHumanLocation;

import java.nio.ByteBuffer;

/** Stand-in for the native human segmentation: no model runs, so no mask is produced (size 0, "not segmented"). */
public class SSZMediaNativeHumanSegment extends SSZMediaNativeModel {

    public int getMaskSize() {
        return 0;
    }

    public boolean videoSegment(byte[] data, int width, int height, int rotation, int format, ByteBuffer mask,
                                SSZMediaHumanLocation location) {
        return false;
    }

    public boolean imageSegmentByBitmap(Bitmap bitmap, int width, int height, int rotation, int format, ByteBuffer mask,
                                        SSZMediaHumanLocation location) {
        return false;
    }
}
