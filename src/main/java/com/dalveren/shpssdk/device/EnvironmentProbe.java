package com.dalveren.shpssdk.device;

import android.content.Context;

/** The environment step of RiskEnvTask: runs the hook check with the app's class loader and records a finding. */
public final class EnvironmentProbe {

    private EnvironmentProbe() {
    }

    public static void runProbe(Context context) {
        if (EnvironmentChecker.getInstance().runDetection(context)) {
            ErrorReporter.report(32, ErrorReporter.ErrorCode.DEVICE_PROBE);
        }
    }
}
