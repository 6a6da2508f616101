/*
 * Carries report metadata and a content map, each field annotated with its serialized name. The
 * constructor fills in defaults: empty strings, platform 1, SDK version 4400, log level 2, report
 * time 0 and null content. Model and OS version are taken from android.os.Build. Plain getters and
 * setters change the fields afterwards, with no validation.
 */
package com.dalveren.shpssdk.model;

import android.os.Build;

import com.dalveren.shpssdk.annotation.RenamedMember;

import java.util.HashMap;

/**
 * 上报数据载体。
 * <p>包含应用版本、SDK 版本、平台等元数据以及具体的业务内容。
 */
public class ReportPayload {
    @RenamedMember(name = "region" )
    private String region;
    @RenamedMember(name = "platform" )
    private int platform;
    @RenamedMember(name = "app_version" )
    private String appVersion;
    @RenamedMember(name = "app_name" )
    private String appName;
    @RenamedMember(name = "sdk_version" )
    private int sdkVersion;
    @RenamedMember(name = "osver" )
    private String osVersion;
    @RenamedMember(name = "report_time" )
    private long reportTime;
    @RenamedMember(name = "log_level" )
    private int logLevel;
    @RenamedMember(name = "func_module" )
    private String funcModule;
    /**
     * Null until setContent is called. The map is stored by reference, so later changes by the
     * caller show up in this payload.
     */
    @RenamedMember(name = "content" )
    private HashMap<String, Object> content;
    @RenamedMember(name = "model" )
    private String model;

    public ReportPayload() {
        this.region= "";
        this.platform= 1;
        this.appVersion= "";
        this.appName= "";
        this.sdkVersion= 4400;
        // Stays 0 unless setReportTime is called; nothing here reads the clock.
        this.reportTime= 0;
        this.logLevel= 2;
        this.funcModule= "";
        this.content= null;
        // Build values are read as each instance is constructed; setModel and setOsVersion can
        // replace them.
        this.model= Build.MODEL;
        this.osVersion= Build.VERSION.RELEASE;
    }

    public String getFuncModule() {
        return funcModule;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getModel() {
        return this.model;
    }

    public String getAppName() {
        return appName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setFuncModule(String funcModule) {
        this.funcModule = funcModule;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getPlatform() {
        return platform;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Returns the stored map itself, not a copy, so edits through it change this payload.
     */
    public HashMap<String, Object> getContent() {
        return content;
    }

    public void setReportTime(long reportTime) {
        this.reportTime = reportTime;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    public long getReportTime() {
        return reportTime;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
