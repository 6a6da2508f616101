package com.dalveren.shpssdk.devicecollect;

import com.dalveren.shpssdk.device.AccessibilityServiceChecker;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.device.collect.DataCollector;

import java.util.HashMap;

/** The fetch's device step: the accessibility services enabled and installed (AccessibilityServiceChecker reports them). */
public class DeviceCollector implements DataCollector {

    @Override
    public String getTaskName() {
        return "device";
    }

    @Override
    public void setParams(HashMap params) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public Object run() {
        return AccessibilityServiceChecker.reportServices(RiskTokenManager2.getInstance().getContext());
    }
}
