package com.dalveren.sz.sysalia.draftbox.data;

/**
 * The SSZMediaDraftBoxModel values that its callers set and read.
 */
public class SSZMediaDraftBoxModel implements java.io.Serializable, android.os.Parcelable {
    /** The draft box pages hand the model on in bundles as a Parcelable; it travels as its Serializable form. */
    public static final Creator<SSZMediaDraftBoxModel> CREATOR = new Creator<SSZMediaDraftBoxModel>() {
        @Override
        public SSZMediaDraftBoxModel createFromParcel(android.os.Parcel in) {
            return (SSZMediaDraftBoxModel) in.readSerializable();
        }

        @Override
        public SSZMediaDraftBoxModel[] newArray(int size) {
            return new SSZMediaDraftBoxModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    private int businessId;
    private String coverLocalPath;
    private String draftId;
    private int draftType;
    private int index;
    private String jobId;
    private String modelName;
    private int modelType;
    private long updateTime;
    private String userId;

    public SSZMediaDraftBoxModel() {
    }

    public SSZMediaDraftBoxModel(String userId, int businessId, String jobId, String coverLocalPath) {
        this.userId = userId;
        this.businessId = businessId;
        this.jobId = jobId;
        this.coverLocalPath = coverLocalPath;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getBusinessId() {
        return businessId;
    }

    public String getCoverLocalPath() {
        return coverLocalPath;
    }

    /** The id the draft box hands out with each draft (its model name); open and remove take it. */
    public String getDraftId() {
        return draftId;
    }

    public void setDraftId(String draftId) {
        this.draftId = draftId;
    }

    public int getDraftType() {
        return draftType;
    }

    public void setDraftType(int draftType) {
        this.draftType = draftType;
    }

    public int getIndex() {
        return index;
    }

    public String getJobId() {
        return jobId;
    }

    /**
     * The name the draft's model is saved under in its draft directory and keyed by in the draft
     * box store: one per draft slot (type, user, business, job, index), so saving the same slot
     * again finds and replaces the earlier draft.
     */
    public String getModelName() {
        return modelName != null ? modelName
                : "sysalia_draft_" + draftType + "_" + userId + "_" + businessId + "_" + jobId + "_" + index;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUserId() {
        return userId;
    }

    /** A draft belongs to a user and a job. */
    public boolean isVaild() {
        return userId != null && !userId.isEmpty() && jobId != null && !jobId.isEmpty();
    }
}
