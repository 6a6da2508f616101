package com.dalveren.shpssdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the security SDK's native engine bridge (its JNI library can't be had): no engine is loaded, so
 * every call answers status -1 with no data, tokens and ids are empty, and the values reported to it are only kept
 * (reported, by event id) so the SDK's code runs as on a device where the library failed to load.
 */
public final class ApiClient {
    /** The engine's library, which PackageInfoReader looks for among the APK's native entries. */
    public static final String REQUIRED_ENTRY = "libshpssdk.so";
    public static final Map<Integer, String> reported = new ConcurrentHashMap<>();

    private ApiClient() {
    }

    private static ApiResponse unavailable() {
        return new ApiResponse(-1, null, null);
    }

    public static void report(int id, String value) {
        reported.put(id, String.valueOf(value));
    }

    public static ApiResponse callApi(int id, String value) {
        report(id, value);
        return unavailable();
    }

    public static ApiResponse send(int id, String value) {
        return callApi(id, value);
    }

    public static ApiResponse postJson(int id, String json) {
        return callApi(id, json);
    }

    public static ApiResponse request(int id) {
        return unavailable();
    }

    public static ApiResponse getResult(int id) {
        return unavailable();
    }

    public static ApiResponse fetchData(int id) {
        return unavailable();
    }

    public static ApiResponse fetch(int id) {
        return unavailable();
    }

    public static ApiResponse callApiRaw(int id, byte[] data) {
        return unavailable();
    }

    public static ApiResponse postBytes(int id, byte[] data) {
        return unavailable();
    }

    public static String transformString(String input, boolean encrypt) {
        return "";
    }

    public static String getRiskToken() {
        return "";
    }

    public static String getFallbackToken() {
        return "";
    }

    public static String getCachedDeviceId() {
        return "";
    }

    public static void flushCalls() {
    }
}
