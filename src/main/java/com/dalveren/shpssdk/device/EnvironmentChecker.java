package com.dalveren.shpssdk.device;

import android.content.Context;

/** Whether a hook framework (Xposed) is loaded in this process. */
public final class EnvironmentChecker {
    private static final EnvironmentChecker INSTANCE = new EnvironmentChecker();

    public static EnvironmentChecker getInstance() {
        return INSTANCE;
    }

    /** Looks the framework's bridge class up through the context's class loader (this class's own without one). */
    public boolean runDetection(Context context) {
        ClassLoader loader = context != null ? context.getClassLoader() : EnvironmentChecker.class.getClassLoader();
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", false, loader);
            return true;
        } catch (Throwable notLoaded) {
            return false;
        }
    }
}
