package com.dalveren.sz.sysalia.config;

/**
 * The SSZMediaDraftBoxConfig values that its callers set and read.
 */
public class SSZMediaDraftBoxConfig implements java.io.Serializable {

    private boolean editExitSave;
    private boolean exitNoSave;

    public boolean isEditExitSave() {
        return editExitSave;
    }

    public boolean isExitNoSave() {
        return exitNoSave;
    }
}
