/*
 * Wraps the app's Logger and Android's Log so every message carries a "SysaLia" prefix and a
 * module name. Most methods pass formatMessage output to one Logger level: debug, verbose, info,
 * notice or error. logAndroidInfo and logAndroidWarn write to Android's log instead, with
 * tagPrefix as the tag and the bare message as the body. Null messages become empty strings before
 * they are written. initLogger forwards a Context to Logger.init.
 */
package app.log3;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.logging.Logger;

public class MediaLog {
    /**
     * Turns null into "" and returns any other string unchanged, so a null message never appears
     * as the text "null".
     */
    public static String nonNullOrEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Only the message is null-guarded, so a null module appears as the text "null":
     * formatMessage(null, "x") gives "｜SysaLia null|x". The prefix begins with a full-width
     * vertical bar, unlike the ASCII bar in tagPrefix.
     */
    public static String formatMessage(String module, String message) {
        String safeMessage = nonNullOrEmpty(message);
        return "｜SysaLia " + module + "|" + safeMessage;
    }

    public static void logDebug(String module, String message) {
        Logger.debug(formatMessage(module, message));
    }

    public static void logVerbose(String module, String message) {
        Logger.verbose(formatMessage(module, message));
    }

    public static void logErrorWithThrowable(
            String module,
            @NonNull String message,
            Throwable throwable
    ) {
        Logger.error(throwable, formatMessage(module, message));
    }

    public static void logThrowable(
            @Nullable Throwable throwable,
            @NonNull String message
    ) {
        // Uses an empty module, so the prefix becomes "｜SysaLia |".
        Logger.error(throwable, formatMessage("", message));
    }

    /**
     * Passes the two flags and the varargs unchanged to Logger.errorWithOptions, with the same
     * empty-module prefix that logThrowable uses.
     */
    public static void logFull(
            @Nullable Throwable throwable,
            @NonNull String message,
            boolean includeStackTrace,
            boolean includeCallStack,
            @Nullable Object... extraValues
    ) {
        Logger.errorWithOptions(
                throwable,
                formatMessage("", message),
                includeStackTrace,
                includeCallStack,
                extraValues
        );
    }

    public static void logInfo(String module, String message) {
        Logger.info(formatMessage(module, message));
    }

    /** The SDK's short forms of logDebug / logInfo (debug, d, info). */
    public static void debug(String module, String message) {
        logDebug(module, message);
    }

    public static void d(String module, String message) {
        logDebug(module, message);
    }

    public static void info(String module, String message) {
        logInfo(module, message);
    }

    /**
     * Builds the tag for the Android Log calls; unlike formatMessage, it begins with an ASCII bar
     * and holds no message text.
     */
    public static String tagPrefix(String module) {
        return "|SysaLia " + module + "|";
    }

    public static void initLogger(Context context) {
        Logger.init(context);
    }

    /**
     * Goes straight to Android's Log rather than Logger, with the module in the tag and the
     * message in the body.
     */
    public static void logAndroidInfo(String module, String message) {
        Log.i(tagPrefix(module), nonNullOrEmpty(message));
    }

    public static void logNotice(String module, String message) {
        Logger.notice(formatMessage(module, message));
    }

    /**
     * Uses the same tag and body split as logAndroidInfo and attaches the throwable to the
     * warning.
     */
    public static void logAndroidWarn(
            String module,
            String message,
            Throwable throwable
    ) {
        Log.w(
                tagPrefix(module),
                nonNullOrEmpty(message),
                throwable
        );
    }
}
