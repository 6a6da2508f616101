package com.dalveren.sz.sysalia.draftbox.data;

/**
 * The SSZMediaDraft values that its callers set and read.
 */
public class SSZMediaDraft {

    private long id;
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
    private String videoId;
    private long createTime;

    public SSZMediaDraft() {
    }

    /** A row of the draft box (DraftBoxStore); draftType 0 is a saved draft, 1 a retake model. */
    public SSZMediaDraft(long id, String userId, int businessId, String jobId, int selectIndex, String draftDirectory,
                         String modelName, String videoId, String coverName, long createTime, long lastUpdateTime,
                         int draftType, int modelType) {
        this.id = id;
        this.userId = userId;
        this.businessId = businessId;
        this.jobId = jobId;
        this.selectIndex = selectIndex;
        this.draftDirectory = draftDirectory;
        this.modelName = modelName;
        this.videoId = videoId;
        this.coverName = coverName;
        this.createTime = createTime;
        this.lastUpdateTime = lastUpdateTime;
        this.draftType = draftType;
        this.modelType = modelType;
    }

    public long getId() {
        return id;
    }

    public String getVideoId() {
        return videoId;
    }

    public long getCreateTime() {
        return createTime;
    }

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
