/*
 * Holds an optional app-wide logger. getLogger returns that logger, or, while none is set, a
 * fallback that logs through android.util.Log via LogHelper.
 */
package app.log5;

public class LoggerHolder {

    /**
     * Public, static and not volatile. It stays null until a caller assigns it.
     */
    public static AppConfigProvider logger;

    public static AppConfigProvider getLogger() {
        if (logger == null) {
            // A new fallback is created on each call and is never stored, so the field stays null.
            return new AppConfigProvider() {
                @Override
                public void d(String tag, String msg) {
                    LogHelper.debug(this, tag, msg);
                }

                @Override
                public void e(String tag, String msg) {
                    LogHelper.error(this, tag, msg);
                }

                @Override
                public void e(String tag, String msg, Throwable tn) {
                    LogHelper.errorWithThrowable(this, tag, msg, tn);
                }
            };
        }
        return logger;
    }
}
