/*
 * Shared defaults: a logger whose Integer.MAX_VALUE threshold makes log drop every level, and an
 * empty LoggerConfig.
 */
package app.log4;

public class LogDefaults {
    public static final AbstractLogger NO_OP_LOGGER = new AbstractLogger(Integer.MAX_VALUE) {
        @Override
        public void println(int level, String rootTag, String tag, String message, Throwable throwable) {

        }
    };

    public static final LoggerConfig DEFAULT_VALUE = new LoggerConfig() {
    };
}
