package com.dalveren.react.sdk.config;

import android.app.Activity;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

public interface IDebugConfig {
    boolean isDevMode();

    boolean isEnableDebugBundle();

    void handleDebugNavigate(Activity act, AppRecord app, String path);
}
