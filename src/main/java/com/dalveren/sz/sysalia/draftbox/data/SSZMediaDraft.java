package com.dalveren.sz.sysalia.draftbox.data;

/**
 * The SSZMediaDraft values that its callers set and read.
 */
public class SSZMediaDraft {

    private int businessId;
    private String coverName;
    private String draftDirectory;
    private int draftType;
    private String jobId;
    private long lastUpdateTime;
    private String modelName;
    private int modelType;
    private int selectIndex;
    private String userId;

    public int getBusinessId() {
        return businessId;
    }

    public String getCoverName() {
        return coverName;
    }

    public String getDraftDirectory() {
        return draftDirectory;
    }

    public int getDraftType() {
        return draftType;
    }

    public String getJobId() {
        return jobId;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getModelName() {
        return modelName;
    }

    public int getModelType() {
        return modelType;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public String getUserId() {
        return userId;
    }
}
