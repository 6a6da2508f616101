package com.dalveren.sz.sysalia.data;

import java.util.ArrayList;
import java.util.List;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateEntity;
import com.dalveren.sz.sysalia.data.SSZTemplateConfig;

/**
 * The SSZTemplatePreviewParams values that its callers set and read.
 */
public class SSZTemplatePreviewParams {
    private Object hashTags;
    private int mediaType;
    private int needMediaCnt;
    private int selectMediaCnt;
    private SSZTemplateConfig templateConfig;
    private long templateDuration;
    private List<SSZMediaTemplateEntity> templateEntityList;
    private String templateId;

    public Object getHashTags() {
        return hashTags;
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

    public long getTemplateDuration() {
        return templateDuration;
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
}
