package app.logsender

/**
 * Hands a finished task's JSON form on under the task's name (MonitorHub.logSender, report2.report).
 */
interface LogSender {
    fun send(name: String, info: String)
}
