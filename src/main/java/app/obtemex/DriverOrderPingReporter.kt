/*
 * Sends the sampler's results on as telemetry. A report logs its values and sends event 80600007
 * with the ping count and times attached as JSON extras. An error is only logged at debug level.
 */
package app.obtemex

import app.log.LoggerFacade
import com.google.gson.JsonObject
import report.EventReporter

class DriverOrderPingReporter : LocationReportListener {

    override fun onLocationReport(orderId: String, pingCount: Long, startTime: Long, endTime: Long) {
        LoggerFacade.info(TAG) { "reportPingCount >>> code=80600007, orderId=$orderId, pingCount=$pingCount, startTime=$startTime, endTime=$endTime" }
        // orderId appears only in the log line and is not included in these extras.
        val data = JsonObject().apply {
            addProperty("ping_count", pingCount)
            addProperty("start_time", startTime)
            addProperty("end_time", endTime)
        }
        EventReporter.sendReport(80600007, extraParams = data)
    }

    override fun onLocationError(orderId: String) {
        LoggerFacade.debug(TAG) { "reportError() >>> orderId=$orderId" }
    }

    companion object {
        private const val TAG = "DriverOrderPingReporter"
    }
}
