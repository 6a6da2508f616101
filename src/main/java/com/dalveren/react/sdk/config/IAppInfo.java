package com.dalveren.react.sdk.config;

public interface IAppInfo {
    String getAppName();

    String getAppVersionName();

    String getDeviceId();

    String getOsVersion();

    String getRegion();

    String getUid();
}
