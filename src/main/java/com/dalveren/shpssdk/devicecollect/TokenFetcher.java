package com.dalveren.shpssdk.devicecollect;

import android.content.Context;
import android.os.SystemClock;

import com.dalveren.shpssdk.device.Logger2;

/** Marks one risk-token fetch: started by RiskTokenManager's fetch, finished by its token task; logs how long it took. */
public class TokenFetcher {
    private final Context context;
    private volatile long startedAt = -1L;

    public TokenFetcher(Context context) {
        this.context = context;
    }

    public void startFetch() {
        startedAt = SystemClock.elapsedRealtime();
    }

    public void finishFetch() {
        long start = startedAt;
        startedAt = -1L;
        if (start >= 0L && context != null) {
            Logger2.logDebug("fetch " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
