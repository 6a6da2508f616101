package com.dalveren.sz.sargeras;

import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.solnerix.SolneRixTimeRange;

/**
 * One piece of a thumbnail task on a timeline: the clip, the part of it to cover (range mode) or
 * the display time in seconds (time-points mode).
 */
public class SolneRixThumbnailTaskInfo {
    public SolneRixClip clip;
    public SolneRixTimeRange range;
    public double timestamp;

    public SolneRixThumbnailTaskInfo(SolneRixClip clip, SolneRixTimeRange range, double timestamp) {
        this.clip = clip;
        this.range = range;
        this.timestamp = timestamp;
    }
}
