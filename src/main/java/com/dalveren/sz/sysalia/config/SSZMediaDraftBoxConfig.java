package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaDraftBoxConfig values that its callers set and read.
 */
public class SSZMediaDraftBoxConfig implements java.io.Serializable {
    /** How many drafts the draft box keeps at most. */
    private int maxCount = 10;

    private boolean editExitSave;
    private boolean exitNoSave;

    public boolean isEditExitSave() {
        return editExitSave;
    }

    public boolean isExitNoSave() {
        return exitNoSave;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
