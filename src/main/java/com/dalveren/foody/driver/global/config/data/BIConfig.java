/*
 * Holds BI settings that Gson fills from the JSON keys is_enable and rn_app_perf_sample_rate, read
 * and written through plain accessors.
 */
package com.dalveren.foody.driver.global.config.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public final class BIConfig {
    /**
     * Defaults to true; Gson keeps that default when the key is absent because it builds the
     * object through the implicit no-arg constructor.
     */
    @SerializedName("is_enable")
    private boolean isEnable = true;

    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("rn_app_perf_sample_rate")
    private long rnAppPerfSampleRate;

    public final long getRnAppPerfSampleRate() {
        return this.rnAppPerfSampleRate;
    }

    public final void setRnAppPerfSampleRate(long rnAppPerfSampleRate) {
        this.rnAppPerfSampleRate = rnAppPerfSampleRate;
    }

    public final boolean isEnable() {
        return this.isEnable;
    }

    public final void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
