package logging;

/** The app logger, app.log4.AppLogger, under this package's name. */
public final class AppLogger extends app.log4.AppLogger {

    private AppLogger() {
    }
}
