/*
 * Receives a query outcome: the identifier, or a failure flagged isProcessed false when the source
 * is unsupported.
 */
package com.dalveren.shpssdk.deviceid.api;

public interface DeviceIdCallback {
    void onSuccess(String id);

    void onFailure(boolean isProcessed, String message);
}
