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

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SSZMediaGlobalConfig values that its callers set and read.
 */
public class SSZMediaGlobalConfig implements Parcelable {
    private SSZMediaAlbumConfig albumConfig;
    private SSZMediaCameraConfig cameraConfig;
    private SSZMediaDraftBoxConfig draftBoxConfig;
    private SSZMediaDuetConfig duetConfig;
    private SSZMediaEditConfig editConfig;
    private SSZMediaExportConfig exportConfig;
    private SSZMediaGeneralConfig generalConfig;
    private String jobId;
    private SSZMediaMagicConfig magicConfig;
    private SSZMediaMultipleVideoConfig multipleVideoConfig;
    private SSZMediaMusicConfig musicConfig;
    private HashMap<String, Serializable> passBizMap;
    private SSZMediaStitchConfig stitchConfig;
    private SSZMediaTemplateConfig templateConfig;

    public SSZMediaGlobalConfig() {
    }

    /**
     * The config travels to the editor's screens in their Intent extras; the parts a host sets are
     * written as Serializable, the template config as its own Parcelable.
     */
    protected SSZMediaGlobalConfig(Parcel in) {
        albumConfig = (SSZMediaAlbumConfig) in.readSerializable();
        cameraConfig = (SSZMediaCameraConfig) in.readSerializable();
        draftBoxConfig = (SSZMediaDraftBoxConfig) in.readSerializable();
        duetConfig = (SSZMediaDuetConfig) in.readSerializable();
        editConfig = (SSZMediaEditConfig) in.readSerializable();
        exportConfig = (SSZMediaExportConfig) in.readSerializable();
        generalConfig = (SSZMediaGeneralConfig) in.readSerializable();
        jobId = in.readString();
        magicConfig = (SSZMediaMagicConfig) in.readSerializable();
        multipleVideoConfig = (SSZMediaMultipleVideoConfig) in.readSerializable();
        musicConfig = (SSZMediaMusicConfig) in.readSerializable();
        passBizMap = (HashMap<String, Serializable>) in.readSerializable();
        stitchConfig = (SSZMediaStitchConfig) in.readSerializable();
        templateConfig = in.readParcelable(SSZMediaTemplateConfig.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(albumConfig);
        dest.writeSerializable(cameraConfig);
        dest.writeSerializable(draftBoxConfig);
        dest.writeSerializable(duetConfig);
        dest.writeSerializable(editConfig);
        dest.writeSerializable(exportConfig);
        dest.writeSerializable(generalConfig);
        dest.writeString(jobId);
        dest.writeSerializable(magicConfig);
        dest.writeSerializable(multipleVideoConfig);
        dest.writeSerializable(musicConfig);
        dest.writeSerializable(passBizMap);
        dest.writeSerializable(stitchConfig);
        dest.writeParcelable(templateConfig, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSZMediaGlobalConfig> CREATOR = new Creator<SSZMediaGlobalConfig>() {
        @Override
        public SSZMediaGlobalConfig createFromParcel(Parcel in) {
            return new SSZMediaGlobalConfig(in);
        }

        @Override
        public SSZMediaGlobalConfig[] newArray(int size) {
            return new SSZMediaGlobalConfig[size];
        }
    };

    public SSZMediaAlbumConfig getAlbumConfig() {
        return albumConfig;
    }

    public SSZMediaCameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public SSZMediaDraftBoxConfig getDraftBoxConfig() {
        return draftBoxConfig;
    }

    /** The host's draft box settings (its draft limit, save on exit). */
    public void setDraftBoxConfig(SSZMediaDraftBoxConfig draftBoxConfig) {
        this.draftBoxConfig = draftBoxConfig;
    }

    public SSZMediaDuetConfig getDuetConfig() {
        return duetConfig;
    }

    public SSZMediaEditConfig getEditConfig() {
        return editConfig;
    }

    public SSZMediaExportConfig getExportConfig() {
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

    public SSZMediaMultipleVideoConfig getMultipleVideoConfig() {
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
        if (draftBoxConfig == null) {
            draftBoxConfig = new SSZMediaDraftBoxConfig();
        }
        if (exportConfig == null) {
            exportConfig = new SSZMediaExportConfig();
        }
        if (multipleVideoConfig == null) {
            multipleVideoConfig = new SSZMediaMultipleVideoConfig();
        }
        if (stitchConfig == null) {
            stitchConfig = new SSZMediaStitchConfig();
        }
    }
}
