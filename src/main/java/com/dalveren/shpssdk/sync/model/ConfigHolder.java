/*
 * Holds a single StatusCallback: getConfig returns what setConfig last stored, or null before
 * then.
 */
package com.dalveren.shpssdk.sync.model;

import com.dalveren.shpssdk.callback.StatusCallback;

public class ConfigHolder {

    private StatusCallback config;

    public void setConfig(StatusCallback config) {
        this.config = config;
    }

    public StatusCallback getConfig() {
        return config;
    }
}
