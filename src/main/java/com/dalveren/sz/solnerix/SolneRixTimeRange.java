package com.dalveren.sz.solnerix;

/**
 * The SolneRixTimeRange values that its callers set and read.
 */
public class SolneRixTimeRange {

    public Object duration;
    public Object start;
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
