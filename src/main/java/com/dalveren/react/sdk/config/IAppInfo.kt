package com.dalveren.react.sdk.config

interface IAppInfo {
    fun getAppName(): String
    fun getAppVersionName(): String
    fun getDeviceId(): String
    fun getOsVersion(): String
    fun getRegion(): String
    fun getUid(): String
}
