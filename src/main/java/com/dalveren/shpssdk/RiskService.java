package com.dalveren.shpssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service RiskManager binds: answers each detection query from the engine in the service's process. */
public class RiskService extends Service {

    private final IRiskService.Stub binder = new IRiskService.Stub() {
        @Override
        public ApiResponse queryResult(int type) {
            return ApiClient.getResult(type);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
