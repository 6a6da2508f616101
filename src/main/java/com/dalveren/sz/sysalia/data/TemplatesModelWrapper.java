package com.dalveren.sz.sysalia.data;

import java.util.ArrayList;

import com.dalveren.sz.sysalia.config.SSZMediaTemplateModel;

/**
 * The TemplatesModelWrapper values that its callers set and read.
 */
public class TemplatesModelWrapper {
    private float downloadModeProgress;
    private int downloadModeState;
    private String fileUrl;
    private int mediaType;
    private boolean needDownloadMode;
    private long progress;
    private final ArrayList<SSZMediaTemplateRuleEntity> source = new ArrayList<>();
    private int state;
    private String templateId;
    private SSZMediaTemplateModel templateModel;
    private long total;
    private String vendorTypes;
    private String zipMd5;

    public TemplatesModelWrapper() {
    }

    /** One template from the host's template list, not downloaded yet. */
    public TemplatesModelWrapper(SSZMediaTemplateModel templateModel) {
        this.templateModel = templateModel;
        this.templateId = templateModel.getTemplateId();
        this.fileUrl = templateModel.getFileUrl();
        this.zipMd5 = templateModel.getFileMd5();
        this.mediaType = templateModel.getMediaType();
        this.vendorTypes = templateModel.getVendorTypes();
    }

    public float getDownloadModeProgress() {
        return downloadModeProgress;
    }

    public void setDownloadModeProgress(float downloadModeProgress) {
        this.downloadModeProgress = downloadModeProgress;
    }

    public int getDownloadModeState() {
        return downloadModeState;
    }

    public void setDownloadModeState(int downloadModeState) {
        this.downloadModeState = downloadModeState;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public boolean isNeedDownloadMode() {
        return needDownloadMode;
    }

    public void setNeedDownloadMode(boolean needDownloadMode) {
        this.needDownloadMode = needDownloadMode;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public ArrayList<SSZMediaTemplateRuleEntity> getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTemplateId() {
        return templateId;
    }

    public SSZMediaTemplateModel getTemplateModel() {
        return templateModel;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getVendorTypes() {
        return vendorTypes;
    }

    public String getZipMd5() {
        return zipMd5;
    }
}
