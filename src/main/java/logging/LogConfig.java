/*
 * Holds the settings for the Mars xlog file logger as one process-wide instance and opens that
 * logger on demand. Setters return the instance so calls can be chained, and init reads the fields
 * to load the native libraries, install an Xlog implementation and open the file appender. The
 * Context must be set before init runs, since init throws when it is null and logging is enabled.
 * Once an Xlog is installed, later init calls skip the appender setup, so changes to those
 * settings no longer reach it.
 */
package logging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dalveren.xlog.enums.LogLevel;
import com.tencent.mars.xlog.Xlog;

import logname.LogNameSuffix;

public class LogConfig {
    public static final String TAG = "b";
    public Context context;
    public String pubKey = "";
    public int mode = 0;
    public String cacheDir = "";
    public boolean enabled = true;
    public boolean writeEnabled = true;

    public boolean maxFileAgeEnabled = true;
    /**
     * Passed to setMaxAliveTime only when maxFileAgeEnabled is true.
     */
    public long maxFileAge = 864000L;
    /**
     * 1048576 is 1024 * 1024, passed to setMaxFileSize at init.
     */
    public long maxFileSize = 1048576L;

    /**
     * Picks the verbose or info level in init, and LogUtils2 also reads it to allow debug output.
     */
    public boolean consoleLogOpen = true;
    public boolean verbose = false;
    /**
     * init copies this into cacheDir and hands it to appenderOpen as the cache directory, beside
     * the files-dir xlog directory.
     */
    public String logPath = "/com.example.partner/mlog";
    public String namePrefix = "Partner";



    /**
     * isSync is passed through to appenderFlushSync, and any failure is logged through xlog
     * instead of thrown.
     */
    public void flush(boolean isSync) {
        try {
            com.tencent.mars.xlog.Log.appenderFlushSync(isSync);
        } catch (Throwable e) {
            com.tencent.mars.xlog.Log.e(TAG,"appenderFlush error = " + e.toString());
        }

    }

    /**
     * Synchronized on the singleton so two callers cannot both see no Xlog and install it twice;
     * does nothing when logging is disabled.
     */
    public synchronized void init() throws Throwable {
        if(this.isEnabled()) {
            // Set before the null check, so even a failed init leaves cacheDir equal to logPath.
            this.cacheDir = this.getLogPath();
            if(context == null) {
                throw new Exception("mContext need must be not null");
            } else {
                String logdir;
                System.loadLibrary("c++_shared");
                System.loadLibrary("marsxlog");

                logdir = this.context.getFilesDir() + "/xlog";
                // Example: after setNamePrefix("Partner") the prefix is "Partner_" followed by the
                // suffix; the default field value carries no underscore.
                String prefix = this.getNamePrefix() + LogNameSuffix.getSuffix();
                // An installed Xlog means an earlier init got this far, so the appender is not
                // opened again.
                if (com.tencent.mars.xlog.Log.getImpl() instanceof Xlog) {
                    Log.d(TAG, "initXlog， xlog has init");
                } else {
                    Log.d(TAG, "initXlog， xlog need init");
                    com.tencent.mars.xlog.Log.setLogImp(new Xlog());
                    if (this.maxFileAgeEnabled) {
                        com.tencent.mars.xlog.Log.setMaxAliveTime(this.maxFileAge);
                    }

                    if (this.consoleLogOpen) {
                        com.tencent.mars.xlog.Log.setLevel(LogLevel.LEVEL_VERBOSE.ordinal());
                        com.tencent.mars.xlog.Log.appenderOpen(LogLevel.LEVEL_VERBOSE.ordinal(), 0, logdir, this.cacheDir, prefix, 0, getPubKey());
                    } else {
                        com.tencent.mars.xlog.Log.setLevel(LogLevel.LEVEL_INFO.ordinal());
                        com.tencent.mars.xlog.Log.appenderOpen(LogLevel.LEVEL_INFO.ordinal(), 0, logdir, this.cacheDir, prefix, 0, getPubKey());
                    }

                    com.tencent.mars.xlog.Log.setConsoleLogOpen(this.consoleLogOpen);
                    com.tencent.mars.xlog.Log.setMaxFileSize(this.maxFileSize);
                }
            }
        }
    }

    /**
     * Only the verbose ordinal turns verbose on; any other level turns it off, and while on
     * LogUtils2 writes every level through Log.i.
     */
    public LogConfig setVerbose(int logLevel) {
        if (logLevel == LogLevel.LEVEL_VERBOSE.ordinal()) {
            this.verbose = true;
        } else {
            verbose = false;
        }

        return this;
    }

    public LogConfig() {
    }

    public static LogConfig getInstance() {
        return LogConfig.SingletonHolder.INSTANCE;
    }

    public boolean isWriteEnabled() {
        return this.writeEnabled;
    }

    public String getCacheDir() {
        return this.cacheDir;
    }

    public String getLogPath() {
        return this.logPath;
    }

    public String getNamePrefix() {
        return this.namePrefix;
    }

    public boolean isConsoleLogOpen() {
        return this.consoleLogOpen;
    }

    public String getPubKey() {
        return this.pubKey;
    }

    public boolean isVerbose() {
        return this.verbose;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public LogConfig setContext(@NonNull Context context) {
        // Keeps the application context, so the singleton holds no reference to the component that
        // was passed in.
        this.context = context.getApplicationContext();
        return this;
    }

    public LogConfig setLogPath(String logPath) {
        this.logPath = logPath;
        return this;
    }

    public LogConfig setNamePrefix(String namePrefix) {
        // Appends an underscore: "Partner" is stored as "Partner_".
        this.namePrefix = namePrefix + "_";
        return this;
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, and class
     * initialization makes that happen once.
     */
    public static class SingletonHolder {
        public static final LogConfig INSTANCE = new LogConfig();
    }
}
