package com.dalveren.sz.sysalia.config;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Whether a job may pick and edit several videos at once.
 */
@Keep
public class SSZMediaMultipleVideoConfig implements Serializable {
    private boolean supportMultipleVideo;

    public boolean isSupportMultipleVideo() {
        return supportMultipleVideo;
    }

    public void setSupportMultipleVideo(boolean supportMultipleVideo) {
        this.supportMultipleVideo = supportMultipleVideo;
    }
}
