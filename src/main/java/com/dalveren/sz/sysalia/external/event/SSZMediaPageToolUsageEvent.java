package com.dalveren.sz.sysalia.external.event;

import com.dalveren.sz.sysalia.data.SSZMediaDataTransmissionModel;
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage;

/**
 * The tracking event of a page's tool usage: which tools were used (and the usage as the tracking
 * JSON), and the data passed on to the host.
 */
public class SSZMediaPageToolUsageEvent extends SSZMediaBaseTrackEvent {

    private final String jobId;
    public SSZMediaToolUsage mediaToolUsage;
    private String trackDataInfo;
    private SSZMediaDataTransmissionModel mMediaDataTransmissionModel;

    public SSZMediaPageToolUsageEvent(String jobId) {
        this.jobId = jobId;
    }

    public String getJobId() {
        return jobId;
    }

    public SSZMediaToolUsage getMediaToolUsage() {
        return mediaToolUsage;
    }

    public void setMediaToolUsage(SSZMediaToolUsage mediaToolUsage) {
        this.mediaToolUsage = mediaToolUsage;
    }

    public String getTrackDataInfo() {
        return trackDataInfo;
    }

    public void setTrackDataInfo(String trackDataInfo) {
        this.trackDataInfo = trackDataInfo;
    }

    public SSZMediaDataTransmissionModel getmMediaDataTransmissionModel() {
        return mMediaDataTransmissionModel;
    }

    public void setmMediaDataTransmissionModel(SSZMediaDataTransmissionModel model) {
        this.mMediaDataTransmissionModel = model;
    }
}
