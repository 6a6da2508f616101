package com.dalveren.videorecorder.videoprocessor;

/** Which track of the muxer a sample belongs to. */
public enum SampleType {
    VIDEO,
    AUDIO
}
