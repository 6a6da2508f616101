package com.dalveren.shpssdk;

import android.util.Log;

/**
 * Plain stand-in for the security SDK's native API client (its engine is not available): the reports the Java
 * side hands it (a code and a value, e.g. 64 = the NTP clock offset in ms) are written to the log.
 */
public final class ApiClient {
    private ApiClient() {
    }

    public static void report(int code, String value) {
        Log.i("SpsApiClient", "report " + code + ": " + value);
    }
}
