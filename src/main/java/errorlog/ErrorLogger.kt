package errorlog

/** The image loader's error log under this package's name. */
typealias ErrorLogger = app.log.ErrorLogger
