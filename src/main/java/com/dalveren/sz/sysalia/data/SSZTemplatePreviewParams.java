package com.dalveren.sz.sysalia.data;

import java.util.ArrayList;
import java.util.List;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateEntity;
import com.dalveren.sz.sysalia.data.SSZTemplateConfig;

/**
 * The SSZTemplatePreviewParams values that its callers set and read.
 */
public class SSZTemplatePreviewParams implements android.os.Parcelable, java.io.Serializable {
    private List<String> hashTags;
    private int mediaType;
    private int needMediaCnt;
    private int selectMediaCnt;
    private SSZTemplateConfig templateConfig;
    private int templateDuration;
    private List<SSZMediaTemplateEntity> templateEntityList;
    private String templateId;

    public List<String> getHashTags() {
        return hashTags;
    }

    public void setHashTags(List<String> hashTags) {
        this.hashTags = hashTags;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getNeedMediaCnt() {
        return needMediaCnt;
    }

    public void setNeedMediaCnt(int needMediaCnt) {
        this.needMediaCnt = needMediaCnt;
    }

    public int getSelectMediaCnt() {
        return selectMediaCnt;
    }

    public void setSelectMediaCnt(int selectMediaCnt) {
        this.selectMediaCnt = selectMediaCnt;
    }

    public SSZTemplateConfig getTemplateConfig() {
        return templateConfig;
    }

    public void setTemplateConfig(SSZTemplateConfig templateConfig) {
        this.templateConfig = templateConfig;
    }

    public int getTemplateDuration() {
        return templateDuration;
    }

    public void setTemplateDuration(long templateDuration) {
        this.templateDuration = (int) templateDuration;
    }

    public List<SSZMediaTemplateEntity> getTemplateEntityList() {
        return templateEntityList;
    }

    public void setTemplateEntityList(ArrayList<SSZMediaTemplateEntity> templateEntityList) {
        this.templateEntityList = templateEntityList;
    }

    public void setTemplateEntityList(List<SSZMediaTemplateEntity> templateEntityList) {
        this.templateEntityList = templateEntityList;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Written as one serialized value. */
    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Creator<SSZTemplatePreviewParams> CREATOR = new Creator<SSZTemplatePreviewParams>() {
        @Override
        public SSZTemplatePreviewParams createFromParcel(android.os.Parcel in) {
            return (SSZTemplatePreviewParams) in.readSerializable();
        }

        @Override
        public SSZTemplatePreviewParams[] newArray(int size) {
            return new SSZTemplatePreviewParams[size];
        }
    };
}
