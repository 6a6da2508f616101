/*
 * Static logging entry points that pass tag, format and arguments unchanged to LogUtils2, so every
 * call gets its lazy init, enable checks and verbose routing; warn goes straight to logWarn, the
 * others to same-named wrappers.
 */
package logging;

public class LogFacade {
    public static void debug(String tag, String message, Object... args) {
        LogUtils2.debug(tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        LogUtils2.error(tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        LogUtils2.info(tag, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        LogUtils2.logWarn(tag, message, args);
    }

    public static void verbose(String tag, String message, Object... args) {
        LogUtils2.verbose(tag, message, args);
    }
}
