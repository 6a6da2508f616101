package reporting

import app.error5.ErrorReporter

/**
 * How an error is reported. NON_FATAL reports it through ErrorReporter and lets the app go on.
 */
enum class ReportErrorType {
    NON_FATAL;

    /** Reports [throwable] without rethrowing it. */
    fun reportErrorOnly(throwable: Throwable) {
        ErrorReporter.report(throwable)
    }
}
