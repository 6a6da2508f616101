package com.dalveren.shpssdk;

/**
 * Receives a risk token asked for asynchronously (null when none could be had).
 */
public interface SPSRiskTokenCallback {
    void onResult(String token);
}
