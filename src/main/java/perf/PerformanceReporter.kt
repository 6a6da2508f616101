package perf

import com.dalveren.foody.driver.react.module.tracker.AppPerfMonData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.log.LoggerFacade

/**
 * Reports the performance events RN sends as JSON ({"subtype": n, "payload": {...}}) through the
 * APM's performance reporter; sampleRate is the share (percent) of events RN's trackers keep.
 */
object PerformanceReporter {
    @JvmField
    val instance = this

    var sampleRate: Int = 100

    fun report(action: String?) {
        val json = runCatching { JsonParser.parseString(action.orEmpty()) }.getOrNull()
        val event = (json as? JsonObject)?.takeIf { it.has("subtype") && it.get("payload")?.isJsonObject == true }
        if (event == null) {
            LoggerFacade.info("PerformanceReporter") { "report() >>> not a performance event: $action" }
            return
        }
        reporter.PerformanceReporter.report(AppPerfMonData(event.get("subtype").asInt, event.getAsJsonObject("payload")))
    }
}
