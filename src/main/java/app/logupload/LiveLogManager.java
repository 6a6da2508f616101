/*
 * Process-wide static setup for log recording and upload. prepare stores an UploaderParameter and
 * copies its user id, environment, name prefix and path into the statics. It then calls init,
 * which configures LogConfig with a file path under the app's files directory, hands the
 * environment and the parameter to UrlConfig, and starts LogUtils2. The initialized flag is true
 * until init has run and false afterwards: init proceeds only while it is true, and upload and
 * isReady treat false as ready. So upload does nothing before init, and it relies on the
 * OkHttpClient held by the stored parameter.
 */
package app.logupload;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dalveren.sz.loguploader.LogUploadManager;

import java.util.ArrayList;
import java.util.List;

import app.io.logs.LogFileUtils;
import app.net.UploadRequest;
import logging.LogConfig;
import logging.LogUtils2;

public class LiveLogManager {

    public static Context appContext;
    public static int env = 1;
    public static String userId;
    public static String logDir;
    public static String logPath;
    public static String logNamePrefix;
    /**
     * Kept ordered and free of duplicates by addTag.
     */
    public static List<String> tags = new ArrayList<>();
    /**
     * Starts true and is set false once by init. It is volatile so that upload and isReady on
     * other threads see the change.
     */
    public static volatile boolean initialized = true;
    public static UploaderParameter uploaderParameter;

    static {
        logNamePrefix = "splvsdk";
        logPath = "splvsdk";
    }

    public static void addTag(String tag) {
        if (tag == null || tag.length() <= 0) {
            return;
        }
        // A repeated tag is removed and appended, which moves it to the end: tags [a, b] plus a
        // becomes [b, a]. Null or empty tags are ignored.
        tags.remove(tag);
        tags.add(tag);
    }

    public static void upload(@Nullable UploadRequest uploadRequest) {
        if (!initialized) {
            LogUploadManager.getInstance().upload(uploadRequest,uploaderParameter.getOkHttpClient());
        }
    }

    public static void init(Context appContext) {
        // The class lock together with the flag check makes init run at most once, even when
        // prepare is called from several threads.
        synchronized (LiveLogManager.class) {
            if (!initialized) {
                return;
            }
            setAppContext(appContext);
            String logFilePath = getLogFilePath(appContext);
            LogConfig.getInstance()
                    .setContext(appContext)
                    .setLogPath(logFilePath)
                    .setNamePrefix(getLogNamePrefix());
            UrlConfig.init(appContext, getEnv(),uploaderParameter);
            LogUtils2.initIfNeeded();
            initialized = false;
        }
    }

    public static String getLogFilePath(Context context) {
        // With the default logPath, this is the files directory path followed by /splvsdk.
        return context.getFilesDir().getPath() + "/" + logPath;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getEnv() {
        return env;
    }

    public static String getLogNamePrefix() {
        return logNamePrefix;
    }

    public static List<String> getTags() {
        return tags;
    }

    public static String getLogDir() {
        return logDir;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isReady() {
        return !initialized ;
    }

    public static void prepare(Context context, UploaderParameter uploaderParameter) {
        Log.d("LiveLogManager", "prepare() called with: context = [" + context + "], uploaderParameter = [" + uploaderParameter.toString() + "]");

        if(context == null){
            return;
        }

        // Runs on every call and before the parameter is stored, even when init has already run
        // and will return early.
        LogFileUtils.deleteMmapFiles(context.getFilesDir() + "/xlog");

        LiveLogManager.uploaderParameter = uploaderParameter;

        // Any error from the setters or from init is printed and swallowed. A failed init leaves
        // initialized true, so a later prepare can try again.
        try {
            setUserId(uploaderParameter.getUserId());
            setEnv(uploaderParameter.getEnv());
            setLogNamePrefix(uploaderParameter.getLogNamePrefix());
            setLogPath(uploaderParameter.getLogPath());

            LiveLogManager.init(context);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void setAppContext(Context appContext) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        LiveLogManager.appContext = appContext.getApplicationContext();
    }

    public static void setEnv(int env) {
        LiveLogManager.env = env;
    }

    public static void setLogNamePrefix(String logNamePrefix) {
        // Null falls back to the default; an empty string is stored as given.
        if (logNamePrefix == null) {
            logNamePrefix = "splvsdk";
        }

        LiveLogManager.logNamePrefix = logNamePrefix;
    }

    public static void setLogPath(String logPath) {
        if (logPath == null) {
            logPath = "splvsdk";
        }
        LiveLogManager.logPath = logPath;
    }

    public static void setUserId(String userId) {
        LiveLogManager.userId = userId;
    }

}
