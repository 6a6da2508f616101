package app.util4;

import androidx.annotation.NonNull;

import app.log4.AppLogger;

/**
 * Thin static wrapper over AppLogger with non-null parameters; logInfo forwards to AppLogger.log,
 * while the others map to the debug and error methods, one error variant also passing a throwable.
 */
public class LogHelper {

    public static void logDebug(@NonNull String tag, @NonNull String msg) {
        AppLogger.debug(tag, msg);
    }

    public static void logInfo(@NonNull String tag, @NonNull String msg) {
        AppLogger.log(tag, msg);
    }

    public static void logError(@NonNull String tag, @NonNull String msg) {
        AppLogger.error(tag, msg);
    }

    public static void logError(@NonNull String tag, @NonNull String msg, @NonNull Throwable throwable) {
        AppLogger.error(tag, msg, throwable);
    }
}
