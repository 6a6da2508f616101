/*
 * Forwards messages and throwables to a settable log sink, and drops every report while no sink is
 * set.
 */
package action2

/**
 * 上報異常到異常日誌
 */
object ErrorReporter {
    private var logSink: AppRuntime.LogSink? = null

    fun log(message: String) {
        logSink?.report(Exception(message), message)
    }

    fun logThrowable(throwable: Throwable, extraMessage: String? = null) {
        logSink?.report(throwable, extraMessage)
    }

    fun setLogSink(logSink: AppRuntime.LogSink?) {
        this.logSink = logSink
    }
}
