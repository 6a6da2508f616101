/*
 * Forwards messages at each Android log priority to the shared RiskTokenManager2 instance's
 * spsLog, passing the matching Log level constant. The two Throwable helpers first turn the stack
 * trace into text and then log it at WARN or ERROR.
 */
package com.dalveren.shpssdk.device;

import android.util.Log;

import com.dalveren.shpssdk.codec.XorHexCodec;

public class Logger2 {
    /**
     * Any failure while formatting or forwarding is printed to standard error and not rethrown, so
     * logging a throwable never passes an exception back to the caller.
     */
    public static void logThrowableAsWarn(final Throwable t) {
        try {
            logWarn(Log.getStackTraceString(t));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void logThrowableAsError(final Throwable t) {
        try {
            logError(Log.getStackTraceString(t));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public static void logError(String msg) {
        RiskTokenManager2.getInstance().spsLog(Log.ERROR, msg);
    }

    public static void logWtf() {
        // Takes no caller input: it logs one fixed message, decoded at call time, at ASSERT
        // priority.
        RiskTokenManager2.getInstance().spsLog(Log.ASSERT, XorHexCodec.decodeXor("40", "wuvwwwvwv"));
    }

    public static void logWarn(String msg) {
        RiskTokenManager2.getInstance().spsLog(Log.WARN, msg);
    }

    public static void logVerbose(String msg) {
        RiskTokenManager2.getInstance().spsLog(Log.VERBOSE, msg);
    }

    public static void logInfo(String msg) {
        RiskTokenManager2.getInstance().spsLog(Log.INFO, msg);
    }

    public static void logDebug(String msg) {
        RiskTokenManager2.getInstance().spsLog(Log.DEBUG, msg);
    }
}
