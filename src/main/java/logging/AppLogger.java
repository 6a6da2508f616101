package logging;

/** The app logger, app.log4.AppLogger, under this package's name. */
public final class AppLogger extends app.log4.AppLogger {

    private static final AppLogger INSTANCE = new AppLogger();

    private AppLogger() {
    }

    /** The SDKs' logger object (the upload SDK's trackers log through it). */
    public static AppLogger getInstance() {
        return INSTANCE;
    }

    /** One upload SDK log line: its level ("debug", "info", "warn", "error"), tag, class, method, message and thread. */
    public void log(String level, String tag, String className, String method, String message, String thread) {
        String line = className + "." + method + " [" + thread + "] " + message;
        if ("error".equals(level)) {
            error(tag, line);
        } else if ("warn".equals(level)) {
            warn(tag, line);
        } else if ("info".equals(level)) {
            info(tag, line);
        } else {
            debug(tag, line);
        }
    }
}
