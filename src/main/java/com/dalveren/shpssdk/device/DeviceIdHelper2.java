package com.dalveren.shpssdk.device;

import android.content.Context;

import com.dalveren.shpssdk.deviceid.DeviceIdManager;
import com.dalveren.shpssdk.deviceid.api.DeviceIdCallback;

/** RiskEnvTask's form of DeviceIdManager.query: one callback with the id, empty when the query failed. */
public final class DeviceIdHelper2 {

    public interface IdResultCallback {
        void onResult(String id);
    }

    private DeviceIdHelper2() {
    }

    public static void fetchDeviceIdsAsync(Context context, IdResultCallback callback) {
        DeviceIdManager.query(new DeviceIdCallback() {
            @Override
            public void onSuccess(String id) {
                callback.onResult(id);
            }

            @Override
            public void onFailure(boolean isProcessed, String message) {
                callback.onResult("");
            }
        });
    }
}
