package cn.zenbedex.android.shell;

import android.content.Context;

/**
 * Plain stand-in for the device-fingerprint SDK's agent (its native collector can't be had). Nothing in the
 * app starts the SDK, so it stays uninitialised: onEvent hands back no blackbox and getInitStatus reports
 * STATUS_UNINIT, which callers turn into their marker strings.
 */
public final class FMAgent {
    public static final String STATUS_UNINIT = "uninit";
    public static final String STATUS_LOADING = "loading";
    public static final String STATUS_COLLECTING = "collecting";
    public static final String STATUS_PROFILING = "profiling";
    public static final String STATUS_SUCCESSFUL = "successful";
    public static final String STATUS_FAILED = "failed";

    private FMAgent() {
    }

    public static String onEvent(Context context) {
        return "";
    }

    public static String getInitStatus() {
        return STATUS_UNINIT;
    }
}
