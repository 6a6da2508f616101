/*
 * Contract for one identifier source: a support check plus a query that reports through a
 * callback.
 */
package com.dalveren.shpssdk.deviceid.api;

public interface DeviceIdProvider {
    boolean isSupported();

    void query2(DeviceIdCallback callback);
}
