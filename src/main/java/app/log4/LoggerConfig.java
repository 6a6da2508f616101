package app.log4;

/**
 * Settings handed to the app logger; the default carries none.
 */
public interface LoggerConfig {
}
