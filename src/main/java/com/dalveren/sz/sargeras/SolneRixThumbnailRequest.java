package com.dalveren.sz.sargeras;

/**
 * The SolneRixThumbnailRequest values that its callers set and read.
 */
public class SolneRixThumbnailRequest {

    private boolean isFirstFrame;

    public void setIsFirstFrame(boolean isFirstFrame) {
        this.isFirstFrame = isFirstFrame;
    }
}
