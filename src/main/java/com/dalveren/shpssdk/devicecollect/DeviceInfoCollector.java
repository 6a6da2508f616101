package com.dalveren.shpssdk.devicecollect;

import com.dalveren.shpssdk.device.ErrorReporter;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.device.PackageInfoReader;
import com.dalveren.shpssdk.device.collect.DataCollector;

import java.util.HashMap;

/** The fetch's device-info step: the app's package info (PackageInfoReader) and, when on, the system's build line. */
public class DeviceInfoCollector implements DataCollector {
    private final boolean systemInfoEnabled;

    public DeviceInfoCollector(boolean systemInfoEnabled) {
        this.systemInfoEnabled = systemInfoEnabled;
    }

    public void reportSystemInfo() {
        if (systemInfoEnabled) {
            Logger2.logInfo(ErrorReporter.getBuildInfo());
        }
    }

    @Override
    public String getTaskName() {
        return "device_info";
    }

    @Override
    public void setParams(HashMap params) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public Object run() {
        return PackageInfoReader.getInstance();
    }
}
