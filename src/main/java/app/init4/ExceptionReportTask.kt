/*
 * Sends errors raised inside `ServiceLoader` to the log and to `EventReporter`. `run` sets three
 * `ServiceLoader` flags and installs a callback that hands every error to `reportException`.
 */
package app.init4

import android.util.Log
import app.error2.CodedException
import app.error2.InvalidInputException
import app.error2.UnsupportedException
import app.log.LoggerFacade
import app.servicelocator.ErrorCallback
import app.servicelocator.ServiceLoader
import inittask.BaseInitTask
import report.EventReporter

class ExceptionReportTask : BaseInitTask() {

    override fun run() {
        ServiceLoader.timingEnabled = false
        ServiceLoader.quietMode = false
        ServiceLoader.threadSafe = false
        ServiceLoader.errorCallback = ErrorCallback {
            reportException(it)
        }
    }

    companion object {
        private const val TAG = "Spear"

        private fun reportException(exception: Throwable) {
            LoggerFacade.error(TAG) { Log.getStackTraceString(exception) }
            // Picks the business code by exception type: `InvalidInputException` gives 80600003,
            // `UnsupportedException` gives 80600004, and anything else gives 80600001. The message
            // is the `CodedException` code, or "" for other types.
            val bizCode = if (exception is InvalidInputException) {
                80600003
            } else if (exception is UnsupportedException) {
                80600004
            } else {
                80600001
            }
            EventReporter.sendReport(
                bizCode,
                msg = (exception as? CodedException)?.code ?: "",
            )
        }
    }
}
