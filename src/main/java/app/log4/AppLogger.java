/*
 * Static logging facade. Every overload funnels into log(level, tag, message, throwable), which
 * forwards to the replaceable logger with TAG as the root tag. Until logger is replaced,
 * LogDefaults.NO_OP_LOGGER drops everything. The Function0 forms invoke the supplier before the
 * level check, so the message is built even when it will be dropped.
 */
package app.log4;

import android.util.Log;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

public class AppLogger {

    protected AppLogger() {
    }

    /**
     * Root tag sent with every call; it is public and mutable, so a change affects all later logs.
     */
    @NonNull
    public static String TAG = "Logger";

    /**
     * Assign a real logger to get output; the default's threshold is above every level.
     */
    public static AbstractLogger logger = LogDefaults.NO_OP_LOGGER;

    public static LoggerConfig defaultValue = LogDefaults.DEFAULT_VALUE;

    public static void debug(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void error(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        log(Log.ERROR, tag, message, throwable);
    }

    @NonNull
    public static String formatMessage(String tag, String message) {
        return tag == null ? (message == null ? "" : message) : ("[" + tag + "]: " + message);
    }

    public static void info(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void log(int level, String tag, String message, Throwable throwable) {
        logger.log(level, TAG, tag, message, throwable);
    }

    public static void verbose(String tag, String message) {
        log(Log.VERBOSE, tag, message, null);
    }

    /**
     * The tag is null, so the formatted text is the message alone.
     */
    public static void warn(String message) {
        log(Log.WARN, null, message, null);
    }

    public static void warn(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        log(Log.WARN, tag, message, throwable);
    }

    // The forms other callers use: a message built only when needed, the short level names, and
    // the single-message calls.

    private static String text(Function0<String> message) {
        // A null supplier yields a null message; otherwise the supplier runs immediately.
        return message == null ? null : message.invoke();
    }

    public static void verbose(String tag, Function0<String> message) {
        verbose(tag, text(message));
    }

    public static void debug(String tag, Function0<String> message) {
        debug(tag, text(message));
    }

    public static void info(String tag, Function0<String> message) {
        info(tag, text(message));
    }

    public static void warn(String tag, Function0<String> message) {
        warn(tag, text(message));
    }

    public static void error(String tag, Function0<String> message) {
        error(tag, text(message));
    }

    public static void error4(String tag, Function0<String> message) {
        error(tag, text(message));
    }

    public static void d(String tag, Function0<String> message) {
        debug(tag, text(message));
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, Function0<String> message) {
        info(tag, text(message));
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void w(String tag, Function0<String> message) {
        warn(tag, text(message));
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void e(String tag, Function0<String> message) {
        error(tag, text(message));
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    /**
     * Logs at INFO level.
     */
    public static void log(String tag, String message) {
        info(tag, message);
    }

    public static void logInfo(String message) {
        info(null, message);
    }

    /**
     * Logs at ERROR with a null tag; only message and throwable reach the logger.
     */
    public static void logError(Throwable throwable, String message, boolean report, boolean upload) {
        error(null, message, throwable);
    }

    public static void info(String message) {
        logInfo(message);
    }

    public static void error(Throwable throwable, String message, boolean report, boolean upload) {
        logError(throwable, message, report, upload);
    }
}
