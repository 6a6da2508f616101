package logger

/** The app log in the call form this package's importers use (ApiLog.info(tag) { msg }): app.log's SLog. */
typealias ApiLog = app.log.SLog
