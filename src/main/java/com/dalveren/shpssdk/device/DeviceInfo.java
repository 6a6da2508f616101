package com.dalveren.shpssdk.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The security SDK's device and process helpers (written from their callers in the SDK).
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /** The array as a list; an empty list for null. */
    public static List<String> toList(String[] values) {
        return values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The first install time of this app (ms since the epoch, as text); "" when unknown. */
    public static String getFirstInstallTime(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime);
        } catch (Exception e) {
            return "";
        }
    }

    /** Whether the component (activity, service, receiver) of this app is enabled. */
    public static boolean isComponentEnabled(Context context, PackageManager pm, Class<?> component) {
        int state = pm.getComponentEnabledSetting(new ComponentName(context, component));
        return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
    }

    /** The name of the process this code runs in; "" when unknown. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /** The main process is the one named after the package. */
    /** The app's external files directory (null without a context or external storage). */
    public static File getExternalAppDir() {
        Context context = RiskTokenManager2.getInstance().getContext();
        return context == null ? null : context.getExternalFilesDir(null);
    }

    /** The app's manifest meta-data "statusCode" (0 when unset or without a context). */
    public static int getMetaDataInt() {
        Context context = RiskTokenManager2.getInstance().getContext();
        if (context == null) {
            return 0;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? 0 : metaData.getInt("statusCode", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** True in the app's main process (the risk service is bound from there only). */
    public static boolean verifyProcessName() {
        Context context = RiskTokenManager2.getInstance().getContext();
        return context != null && isMainProcess(context);
    }

    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return name.isEmpty() || name.equals(context.getPackageName());
    }
}
