package com.dalveren.videorecorder.report.proto;

import com.squareup.wire.ProtoEnum;

/**
 * The scene a recorder report's header names; the event creators default to FeedVideoTransform
 * (the export/compress events give their own scene id).
 */
public enum VideoRecorderSceneID implements ProtoEnum {
    FeedVideoTransform(1);

    private final int value;

    VideoRecorderSceneID(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
