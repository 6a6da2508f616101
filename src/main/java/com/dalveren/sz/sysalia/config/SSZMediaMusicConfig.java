package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaMusicConfig values that its callers set and read.
 */
public class SSZMediaMusicConfig implements java.io.Serializable {

    private long localMusicMaxDuration;
    private long localMusicMinDuration;
    private long tipDuration;

    public long getLocalMusicMaxDuration() {
        return localMusicMaxDuration;
    }

    public long getLocalMusicMinDuration() {
        return localMusicMinDuration;
    }

    public long getTipDuration() {
        return tipDuration;
    }
}
