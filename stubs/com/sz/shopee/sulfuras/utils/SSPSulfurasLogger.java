package com.sz.shopee.sulfuras.utils;

import android.util.Log;

import com.sz.shopee.sspsulfuras.SSPSulfurasLogCallbackListener;

/**
 * Stand-in for the Sulfuras image library's logger (the native library is not rebuilt): lines at
 * or above the registered level go to the registered callback, lines at or above the console
 * level to logcat.
 */
public final class SSPSulfurasLogger {
    private static SSPSulfurasLogCallbackListener listener;
    private static Object customData;
    private static int callbackLevel;
    private static int consoleLevel = Log.WARN;

    private SSPSulfurasLogger() {
    }

    public static synchronized void registerLogCallback(int level, SSPSulfurasLogCallbackListener l, Object data) {
        callbackLevel = level;
        listener = l;
        customData = data;
    }

    public static void setConsoleLogLevel(int level) {
        consoleLevel = level;
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    private static void log(int type, String tag, String msg) {
        if (type >= consoleLevel) {
            Log.println(type, tag, msg);
        }
        SSPSulfurasLogCallbackListener l = listener;
        if (l != null && type >= callbackLevel) {
            l.onLog(type, tag + ": " + msg, customData);
        }
    }
}
