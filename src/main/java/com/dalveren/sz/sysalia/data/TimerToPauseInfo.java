package com.dalveren.sz.sysalia.data;

/**
 * The TimerToPauseInfo values that its callers set and read.
 */
public class TimerToPauseInfo {
    private int duration;
    private boolean usingMusic;

    public int getDuration() {
        return duration;
    }

    public boolean isUsingMusic() {
        return usingMusic;
    }
}
