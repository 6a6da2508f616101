/*
 * Builds log tags from a bracketed root tag and sends messages to Android's Log and, separately,
 * to an optional LogListener. Android output is gated by two static flags, which the static block
 * first sets from Log.isLoggable and the setters can change later. Listener output happens
 * whenever a listener is set, whatever the flags say. The verbose methods need the verbose flag;
 * the d, i, w and e methods need either flag.
 */
package com.dalveren.cronet.lib.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Together with LOG_V_ENABLED, gates Android output of the d, i, w and e methods; its
     * initializer is overwritten when the static block runs.
     */
    public static boolean LOG_ENABLED = false;
    /**
     * Turns on Android output at every level, including both v methods, which LOG_ENABLED alone
     * does not reach.
     */
    public static boolean LOG_V_ENABLED = false;
    /**
     * Root prefix for every composed tag; the empty initializer runs first and is then replaced in
     * the static block before any method can be called.
     */
    public static String TAG = "";
    /**
     * Holds one listener at a time, replaced by setLogListener; passing null there stops listener
     * output.
     */
    private static LogListener logListener = null;

    static {
        TAG = "Shopee-Cronet";
        // Level 2 is Log.VERBOSE, so each flag starts true only when the matching tag's loggable
        // level has been set to verbose.
        LOG_ENABLED = Log.isLoggable("SHPCronet", 2);
        LOG_V_ENABLED = Log.isLoggable("SHPCronetV", 2);
        // Written to Log unconditionally, once, when the class is loaded.
        Log.d(TAG, "cronet log_verbose:" + LOG_V_ENABLED + " log_debug:" + LOG_ENABLED);
    }

    /**
     * Needs the verbose flag for Android output but writes it at debug level, and hands the
     * message to the listener's d method.
     */
    public static void v(String text) {
        if (LOG_V_ENABLED) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            String rootTag = TAG;
            sb.append(rootTag);
            sb.append("]:");
            Log.d(sb.toString(), text);
        }
        if (logListener != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            String rootTag = TAG;
            sb2.append(rootTag);
            sb2.append("]:");
            logListener.d(sb2.toString(), text);
        }
    }

    /**
     * With tag "Req", Android gets "[" + TAG + "]Req" while the listener gets "[" + TAG + "]:Req";
     * the two composed tags differ by the colon.
     */
    public static void v(String tag, String text) {
        if (LOG_V_ENABLED) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            String rootTag = TAG;
            sb.append(rootTag);
            sb.append("]");
            sb.append(tag);
            Log.v(sb.toString(), text);
        }
        if (logListener != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            String rootTag = TAG;
            sb2.append(rootTag);
            sb2.append("]:");
            sb2.append(tag);
            logListener.v(sb2.toString(), text);
        }
    }

    /**
     * Without a caller tag, both outputs use the bracketed root tag followed by a colon.
     */
    public static void d(String text) {
        if (LOG_V_ENABLED || LOG_ENABLED) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            String rootTag = TAG;
            sb.append(rootTag);
            sb.append("]:");
            Log.d(sb.toString(), text);
        }
        if (logListener != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            String rootTag = TAG;
            sb2.append(rootTag);
            sb2.append("]:");
            logListener.d(sb2.toString(), text);
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_V_ENABLED || LOG_ENABLED) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            String rootTag = TAG;
            sb.append(rootTag);
            sb.append("]");
            sb.append(tag);
            Log.i(sb.toString(), msg);
        }
        if (logListener != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            String rootTag = TAG;
            sb2.append(rootTag);
            sb2.append("]");
            sb2.append(tag);
            logListener.i(sb2.toString(), msg);
        }
    }

    /**
     * Here both Android and the listener get a colon between the bracketed root tag and the
     * caller's tag.
     */
    public static void d(String tag, String text) {
        if (LOG_V_ENABLED || LOG_ENABLED) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            String rootTag = TAG;
            sb.append(rootTag);
            sb.append("]:");
            sb.append(tag);
            Log.d(sb.toString(), text);
        }
        if (logListener != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            String rootTag = TAG;
            sb2.append(rootTag);
            sb2.append("]:");
            sb2.append(tag);
            logListener.d(sb2.toString(), text);
        }
    }

    public static void w(String tag, String text) {
        if (LOG_V_ENABLED || LOG_ENABLED) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            String rootTag = TAG;
            sb.append(rootTag);
            sb.append("]");
            sb.append(tag);
            Log.w(sb.toString(), text);
        }
        if (logListener != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            String rootTag = TAG;
            sb2.append(rootTag);
            sb2.append("]");
            sb2.append(tag);
            logListener.w(sb2.toString(), text);
        }
    }

    public static void e(String tag, String text) {
        if (LOG_V_ENABLED || LOG_ENABLED) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            String rootTag = TAG;
            sb.append(rootTag);
            sb.append("]");
            sb.append(tag);
            Log.e(sb.toString(), text);
        }
        if (logListener != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("[");
            String rootTag = TAG;
            sb2.append(rootTag);
            sb2.append("]");
            sb2.append(tag);
            logListener.e(sb2.toString(), text);
        }
    }

    /**
     * The flags are plain static fields, so a new value applies from the next logging call onward,
     * overriding what was read at class load.
     */
    public static void setLogEnabled(boolean loger) {
        LOG_ENABLED = loger;
    }

    public static void setLogVEnabled(boolean loger) {
        LOG_V_ENABLED = loger;
    }

    public static void setLogListener(LogListener listen) {
        logListener = listen;
    }
}
