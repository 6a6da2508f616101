package com.dalveren.sz.sysalia.data;

import com.dalveren.sz.sysalia.data.SSZMediaAudioEntity;

/**
 * The SSZStitchAudioEntity values that its callers set and read.
 */
public class SSZStitchAudioEntity {
    private SSZMediaAudioEntity cameraAudio;
    private SSZMediaAudioEntity stitchAudio;
    private String stitchId;

    public SSZMediaAudioEntity getCameraAudio() {
        return cameraAudio;
    }

    public void setCameraAudio(SSZMediaAudioEntity cameraAudio) {
        this.cameraAudio = cameraAudio;
    }

    public SSZMediaAudioEntity getStitchAudio() {
        return stitchAudio;
    }

    public void setStitchAudio(SSZMediaAudioEntity stitchAudio) {
        this.stitchAudio = stitchAudio;
    }

    public String getStitchId() {
        return stitchId;
    }
}
