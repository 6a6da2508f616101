package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

import java.util.HashMap;

/**
 * An export's output: path, size, frame rate, bitrates and audio format, the metadata written into
 * the file, and pathMap, where each split-off audio track (by flag) is written.
 */
@Keep
public class SolneRixExportConfig {
    public String exportPath;
    public int width;
    public int height;
    public double fps;
    public int videoBitRate;
    public int audioBitRate;
    public int channelCnt;
    public int sampleRate;
    public int bitrateTolerance;
    public int audioProfile;
    public int videoProfile;
    public int sampleFormat;
    public String metaData;
    public HashMap<Integer, String> pathMap = new HashMap<>();

    public HashMap<Integer, String> getPathMap() {
        return pathMap;
    }
}
