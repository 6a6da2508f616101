/*
 * Prefixes every upload log line with |MmsUploader| and the module name, then hands it to
 * LogWriter at the matching level. LogWriter is initialized from the application context passed to
 * init; until a context is available, each log call returns without writing anything.
 */
package mms.upload;

import android.content.Context;

import androidx.annotation.NonNull;

import app.logging.LogWriter;

public class MmsUploadLogger {

    public static boolean initialized = false;
    public static Context appContext = null;

    public static void init(@NonNull Context context) {
        appContext = context.getApplicationContext();
        if (appContext != null) {
            LogWriter.init(appContext);
            initialized = true;
        }
    }

    /**
     * Initializes LogWriter lazily if a context was stored but initialization has not happened
     * yet, and returns whether logging may proceed.
     */
    public static boolean ensureInitialized() {
        if (!initialized) {
            if (appContext != null) {
                LogWriter.init(appContext.getApplicationContext());
                initialized = true;
            }
        }
        return initialized;
    }

    public static void logInfo(String module, @NonNull String content) {
        if (!ensureInitialized()) {
            return;
        }
        // e.g. module "A" and content "x" give |MmsUploader|A| x.
        String msgContent = "|MmsUploader|" + module + "| " + content;
        LogWriter.info(msgContent);
    }

    public static void logWarn(String module, @NonNull String content) {
        if (!ensureInitialized()) {
            return;
        }
        String msgContent = "|MmsUploader|" + module + "| " + content;
        LogWriter.warn(msgContent);
    }

    public static void logError(String module, @NonNull String content) {
        if (!ensureInitialized()) {
            return;
        }
        String msgContent = "|MmsUploader|" + module + "| " + content;
        LogWriter.error(msgContent);
    }

    public static void logDebug(String module, @NonNull String content) {
        if (!ensureInitialized()) {
            return;
        }
        String msgContent = "|MmsUploader|" + module + "| " + content;
        LogWriter.debug(msgContent);
    }
}
