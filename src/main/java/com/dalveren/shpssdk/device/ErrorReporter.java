package com.dalveren.shpssdk.device;

import android.os.Build;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's state and error record: each module (a bit: 1 init state, 2 package, 4/8 fetch, 16 config, 32 probe,
 * 128 steps) keeps the last code recorded for it; the last record is what getLastError reports in place of an empty
 * token or value.
 */
public final class ErrorReporter {
    private static final Map<Integer, ErrorCode> states = new ConcurrentHashMap<>();
    private static volatile String lastError = "";

    public static final class ErrorCode {
        public static final ErrorCode NOT_INITIALIZED = new ErrorCode("NOT_INITIALIZED", 0);
        public static final ErrorCode INITIALIZING = new ErrorCode("INITIALIZING", 0);
        public static final ErrorCode READY = new ErrorCode("READY", 0);
        public static final ErrorCode FAILED = new ErrorCode("FAILED", 0);
        public static final ErrorCode DEFAULT = new ErrorCode("DEFAULT", 0);
        public static final ErrorCode START_FETCH = new ErrorCode("START_FETCH", 0);
        public static final ErrorCode ON_ERROR = new ErrorCode("ON_ERROR", 0);
        public static final ErrorCode ON_FAILURE = new ErrorCode("ON_FAILURE", 0);
        public static final ErrorCode PARSE_RESPONSE = new ErrorCode("PARSE_RESPONSE", 0);
        public static final ErrorCode STATE_CHANGE = new ErrorCode("STATE_CHANGE", 0);
        public static final ErrorCode INIT_FAILED = new ErrorCode("INIT_FAILED", 0);
        public static final ErrorCode DEVICE_PROBE = new ErrorCode("DEVICE_PROBE", 0);
        public static final ErrorCode REQUIRED_ENTRY_MISSING = new ErrorCode("REQUIRED_ENTRY_MISSING", 0);

        public final String name;
        public final int count;

        private ErrorCode(String name, int count) {
            this.name = name;
            this.count = count;
        }

        /** The collectors' start, with the number of collectors expected. */
        public static ErrorCode withCount(int count) {
            return new ErrorCode("COLLECT", count);
        }

        @Override
        public String toString() {
            return count == 0 ? name : name + "(" + count + ")";
        }
    }

    private ErrorReporter() {
    }

    public static void report(int module, ErrorCode code) {
        states.put(module, code);
        lastError = module + ":" + code;
    }

    public static void updateState(int module, ErrorCode code) {
        report(module, code);
    }

    public static void recordState(int module, ErrorCode code) {
        report(module, code);
    }

    public static void trackStart(int module, ErrorCode code) {
        report(module, code);
    }

    public static void trackStep(int module, ErrorCode code) {
        report(module, code);
    }

    public static void recordStatus(int module, int step, boolean done) {
        lastError = module + ":" + step + (done ? ":done" : ":start");
    }

    public static String getLastError() {
        return lastError;
    }

    public static String getBuildInfo() {
        return Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.SDK_INT + " " + states;
    }
}
