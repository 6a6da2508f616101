package com.dalveren.sz.sysalia.data;

import java.util.HashMap;

/**
 * The SSZMediaVideoInfo values that its callers set and read.
 */
public class SSZMediaVideoInfo {
    private HashMap<String, Object> effectMaps;
    private boolean hasTrimmered;

    public HashMap<String, Object> getEffectMaps() {
        return effectMaps;
    }

    public void setHasTrimmered(boolean hasTrimmered) {
        this.hasTrimmered = hasTrimmered;
    }
}
