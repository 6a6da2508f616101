package com.dalveren.sz.sysalia.medianative.base;

/**
 * Where the native detector last found it in the frame (pixels); reset() clears it before the next detection.
 */
public class SSZMediaHumanLocation {

    private int maskHeight;
    private int maskWidth;
    private boolean valid;

    public int getMaskHeight() {
        return maskHeight;
    }

    public int getMaskWidth() {
        return maskWidth;
    }

    public boolean isValid() {
        return valid;
    }

    public void reset() {
        maskHeight = 0;
        maskWidth = 0;
        valid = false;
    }
}
