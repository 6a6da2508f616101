package com.dalveren.sz.sargeras;

import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.solnerix.SolneRixIndexRange;

/**
 * One thumbnail to make: the time in microseconds, its index within the task and the clip it is
 * taken from (null for the task's whole file).
 */
public class SolneRixThumbnailRequest {

    public long requestTime;
    public SolneRixIndexRange indexRange;
    public SolneRixClip clip;
    private boolean isFirstFrame;

    public SolneRixThumbnailRequest(long requestTime, SolneRixIndexRange indexRange, SolneRixClip clip) {
        this.requestTime = requestTime;
        this.indexRange = indexRange;
        this.clip = clip;
    }

    public void setIsFirstFrame(boolean isFirstFrame) {
        this.isFirstFrame = isFirstFrame;
    }

    public boolean isFirstFrame() {
        return isFirstFrame;
    }
}
