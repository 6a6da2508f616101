package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;

/**
 * What the engine found in a media file: its size, rotation, display aspect ratio, rates, audio channels and
 * durations (seconds).
 * resType 1 is a video stream.
 */
@Keep
public class SolneRixMediaStream {
    public int resType;
    public int width;
    public int height;
    public int rotate;
    public SolneRixRational displayAspectRatio;
    public double fps;
    public int videoBitRate;
    public int audioBitRate;
    public int channels;
    public double videoDuration;
    public double audioDuration;
    /** A template's own length in seconds (its effect track). */
    public double effectDuration;
}
