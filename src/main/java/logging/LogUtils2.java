/*
 * Static logging helpers that write through Mars xlog under the LogConfig singleton. Every log
 * call first runs initIfNeeded, which retries LogConfig.init until it succeeds, then returns early
 * unless both enabled and writeEnabled are set. Messages are run through String.format only when
 * arguments are given, and in verbose mode every level is written with Log.i. Any exception while
 * formatting or writing is reported to the Android log under "MLog" rather than thrown.
 */
package logging;

import android.util.Log;


public class LogUtils2 {

    /**
     * True means init should still be attempted; initIfNeeded clears it before trying and sets it
     * back only when init throws.
     */
    public static volatile boolean initStarted = true;

    static {
        // Loads the native libraries when the class initializes; a failure is only printed, so
        // class initialization still succeeds.
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (UnsatisfiedLinkError ex) {
            ex.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags must be true; either one false stops all writing.
     */
    public static boolean isEnabled() {
        boolean enabled = LogConfig.getInstance().isEnabled();
        boolean writeEnabled = LogConfig.getInstance().isWriteEnabled();
        if (!enabled) {
            return false;
        }

        return writeEnabled;
    }

    /**
     * Unlike the other levels, debug text is dropped entirely unless verbose or console logging is
     * on.
     */
    public static void logDebug(String tag, String format, Object... args) {

        initIfNeeded();

        if (!isEnabled()) {
            return;
        }

        try {
            // Debug output is written only when verbose or console logging is on. In verbose mode
            // every level goes through com.tencent.mars.xlog.Log.i.
            if (LogConfig.getInstance().isVerbose() || LogConfig.getInstance().isConsoleLogOpen()) {
                String text = format;
                // Null or empty args keep format as literal text, so a message like "100%" with no
                // args never reaches String.format.
                if (args != null && args.length > 0) {
                    text = String.format(format, args);
                }

                if (LogConfig.getInstance().isVerbose()) {
                    com.tencent.mars.xlog.Log.i(tag, text);
                } else if (LogConfig.getInstance().isConsoleLogOpen()) {
                    com.tencent.mars.xlog.Log.d(tag, text);
                }

            }
        } catch (Throwable throwable) {
            Log.i("MLog", throwable.toString());
        }
    }

    public static void logError(String tag, String format, Object... args) {
        initIfNeeded();
        if (!isEnabled()) {
            return;
        }

        try {
            String text = format;
            if (args != null && args.length > 0) {
                text = String.format(format, args);
            }

            // Verbose mode writes errors at info level; otherwise Log.e is used.
            if (LogConfig.getInstance().isVerbose()) {
                com.tencent.mars.xlog.Log.i(tag, text);
            } else {
                com.tencent.mars.xlog.Log.e(tag, text);
            }
        } catch (Throwable throwable) {
            Log.i("MLog", throwable.toString());
        }
    }

    public static void logInfo(String tag, String format, Object... args) {
        initIfNeeded();
        if (!isEnabled()) {
            return;
        }

        try {
            String text = format;
            if (args != null && args.length > 0) {
                text = String.format(format, args);
            }

            // Info is always written with Log.i, whatever the verbose or console settings.
            com.tencent.mars.xlog.Log.i(tag, text);
        } catch (Throwable throwable) {
            Log.i("MLog", throwable.toString());
        }
    }

    /**
     * The flag is cleared before init so calls arriving while init runs return at once instead of
     * starting another; on failure it goes back to true, so the next log call tries again.
     */
    public static void initIfNeeded() {
        if (!initStarted) {
            return;
        }

        initStarted = false;
        try {

            LogConfig.getInstance().init();

            initStarted = false;

        } catch (Throwable throwable) {
            initStarted = true;

            Log.w("Mlog Exception", throwable.getMessage());

        }
    }

    public static void logWarn(String tag, String format, Object... args) {
        initIfNeeded();
        if (!isEnabled()) {
            return;
        }

        // Built outside the try, but formatting is inside it, so a bad format is caught and
        // reported like any write failure.
        String text = format;
        try {
            if (args != null && args.length > 0) {
                text = String.format(format, args);
            }

            if (LogConfig.getInstance().isVerbose()) {
                com.tencent.mars.xlog.Log.i(tag, text);
            } else {
                com.tencent.mars.xlog.Log.w(tag, text);
            }

        } catch (Throwable throwable) {
            Log.i("MLog", throwable.toString());
        }
    }

    public static void logVerbose(String tag, String format, Object... args) {
        initIfNeeded();
        if (!isEnabled()) {
            return;
        }

        try {
            String text = format;
            if (args != null && args.length > 0) {
                text = String.format(format, args);
            }

            if (LogConfig.getInstance().isVerbose()) {
                com.tencent.mars.xlog.Log.i(tag, text);
            } else {
                com.tencent.mars.xlog.Log.v(tag, text);
            }
        } catch (Throwable throwable) {
            Log.i("MLog", throwable.toString());
        }
    }


    /**
     * Short aliases; there is no warn alias, so LogFacade.warn calls logWarn directly.
     */
    public static void debug(String tag, String format, Object... args) {
        logDebug(tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        logError(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        logInfo(tag, format, args);
    }

    public static void verbose(String tag, String format, Object... args) {
        logVerbose(tag, format, args);
    }
}
