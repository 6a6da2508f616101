/*
 * Base for level-filtered loggers: log drops any level below minLevel, formats the message with
 * AppLogger.formatMessage, then hands it to println.
 */
package app.log4;

public abstract class AbstractLogger {
    public final int minLevel;

    public AbstractLogger(int level) {
        this.minLevel = level;
    }

    public final void log(int level, String rootTag, String tag, String message, Throwable throwable) {
        if (level >= minLevel) {
            println(level, rootTag, tag, AppLogger.formatMessage(tag, message), throwable);
        }
    }

    public abstract void println(int level, String rootTag, String tag, String message, Throwable throwable);
}
