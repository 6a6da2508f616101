package app.logsender

import app.log.AppLog

/**
 * MonitorHub's sender until another is assigned: writes each report to the app log under its name.
 */
class DefaultLogSender : LogSender {
    override fun send(name: String, info: String) {
        AppLog.info(name, info)
    }
}
