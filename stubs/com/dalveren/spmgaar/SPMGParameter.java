package com.dalveren.spmgaar;

/**
 * The MMC beauty SDK's (SPMG, native, not rebuilt) beauty parameter: a named value handed to
 * SPMGHandleManager.updateParameter. A plain value holder.
 */
public class SPMGParameter {
    private String key;
    private float value;

    public SPMGParameter(float value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
