package com.tencent.mars.xlog;

/**
 * Stand-in for Mars xlog's log facade (Mars is not served from Maven Central, and its core is a
 * native library): the same static calls, handed to the LogImp set on it (the plain-Java
 * {@link Xlog} here). Without an impl, calls do nothing, as in Mars.
 */
public final class Log {

    /** The writer behind the facade. */
    public interface LogImp {
        void log(int level, String tag, String msg);

        void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays, String pubKey);

        void appenderFlush(boolean isSync);

        void setConsoleLogOpen(boolean open);

        void setMaxFileSize(long size);

        void setMaxAliveTime(long seconds);
    }

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private static volatile LogImp impl;
    private static volatile int level = LEVEL_VERBOSE;

    private Log() {
    }

    public static void setLogImp(LogImp imp) {
        impl = imp;
    }

    public static LogImp getImpl() {
        return impl;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays, String pubKey) {
        LogImp imp = impl;
        if (imp != null) imp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays, pubKey);
    }

    public static void appenderFlushSync(boolean isSync) {
        LogImp imp = impl;
        if (imp != null) imp.appenderFlush(isSync);
    }

    public static void setConsoleLogOpen(boolean open) {
        LogImp imp = impl;
        if (imp != null) imp.setConsoleLogOpen(open);
    }

    public static void setMaxFileSize(long size) {
        LogImp imp = impl;
        if (imp != null) imp.setMaxFileSize(size);
    }

    public static void setMaxAliveTime(long seconds) {
        LogImp imp = impl;
        if (imp != null) imp.setMaxAliveTime(seconds);
    }

    public static void v(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }

    private static void write(int msgLevel, String tag, String msg) {
        LogImp imp = impl;
        if (imp != null && msgLevel >= level) imp.log(msgLevel, tag, msg);
    }
}
