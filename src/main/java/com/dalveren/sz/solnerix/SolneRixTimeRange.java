package com.dalveren.sz.solnerix;

/**
 * A time range of the engine's timeline: start and duration in seconds.
 */
public class SolneRixTimeRange {

    public double duration;
    public double start;

    public SolneRixTimeRange() {
    }

    public SolneRixTimeRange(double start, double duration) {
        this.start = start;
        this.duration = duration;
    }

    public boolean isValid() {
        return start >= 0 && duration > 0;
    }
}
