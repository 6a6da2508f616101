package com.dalveren.videorecorder.report.creator;

import com.dalveren.videorecorder.report.SSZVideoRecorderReportMap;
import com.dalveren.videorecorder.report.proto.VideoRecorderEvent;

/**
 * Builds the recorder's interaction event (SSZVideoRecorderReport) from the shared report map:
 * the error code under key 14 and the collected error messages under key 13.
 */
public class SSZVideoRecorderEventCreator extends SSZAbstractVideoEventCreator<VideoRecorderEvent> {

    public static final int EVENT_ID = 10000;

    public SSZVideoRecorderEventCreator(SSZVideoRecorderReportMap reportMap) {
        super(reportMap, EVENT_ID);
    }

    @Override
    public VideoRecorderEvent buildBody(int buildType) {
        return new VideoRecorderEvent.Builder()
                .error_code(reportMap.getInteger(14))
                .error_msg(reportMap.getString(13))
                .build();
    }
}
