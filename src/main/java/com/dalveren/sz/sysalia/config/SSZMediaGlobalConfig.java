package com.dalveren.sz.sysalia.config;

import java.util.HashMap;
import com.dalveren.sz.sysalia.config.SSZMediaAlbumConfig;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaDraftBoxConfig;
import com.dalveren.sz.sysalia.config.SSZMediaEditConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMusicConfig;
import com.dalveren.sz.sysalia.config.SSZMediaTemplateConfig;
import java.io.Serializable;

/**
 * The SSZMediaGlobalConfig values that its callers set and read.
 */
public class SSZMediaGlobalConfig {
    private SSZMediaAlbumConfig albumConfig;
    private SSZMediaCameraConfig cameraConfig;
    private SSZMediaDraftBoxConfig draftBoxConfig;
    private SSZMediaDuetConfig duetConfig;
    private SSZMediaEditConfig editConfig;
    private Object exportConfig;
    private SSZMediaGeneralConfig generalConfig;
    private String jobId;
    private SSZMediaMagicConfig magicConfig;
    private int multipleVideoConfig;
    private SSZMediaMusicConfig musicConfig;
    private HashMap<String, Serializable> passBizMap;
    private SSZMediaStitchConfig stitchConfig;
    private SSZMediaTemplateConfig templateConfig;

    public SSZMediaAlbumConfig getAlbumConfig() {
        return albumConfig;
    }

    public SSZMediaCameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public SSZMediaDraftBoxConfig getDraftBoxConfig() {
        return draftBoxConfig;
    }

    public SSZMediaDuetConfig getDuetConfig() {
        return duetConfig;
    }

    public SSZMediaEditConfig getEditConfig() {
        return editConfig;
    }

    public Object getExportConfig() {
        return exportConfig;
    }

    public SSZMediaGeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public SSZMediaMagicConfig getMagicConfig() {
        return magicConfig;
    }

    public int getMultipleVideoConfig() {
        return multipleVideoConfig;
    }

    public SSZMediaMusicConfig getMusicConfig() {
        return musicConfig;
    }

    public HashMap<String, Serializable> getPassBizMap() {
        return passBizMap;
    }

    public SSZMediaStitchConfig getStitchConfig() {
        return stitchConfig;
    }

    public SSZMediaTemplateConfig getTemplateConfig() {
        return templateConfig;
    }

    /**
     * Gives each part of the config that the editor reads a default where the host set none.
     */
    public void checkParams() {
        if (cameraConfig == null) {
            cameraConfig = new SSZMediaCameraConfig();
        }
        if (generalConfig == null) {
            generalConfig = new SSZMediaGeneralConfig();
        }
        if (editConfig == null) {
            editConfig = new SSZMediaEditConfig();
        }
        if (albumConfig == null) {
            albumConfig = new SSZMediaAlbumConfig();
        }
        if (musicConfig == null) {
            musicConfig = new SSZMediaMusicConfig();
        }
    }
}
