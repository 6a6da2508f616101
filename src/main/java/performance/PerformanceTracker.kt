/*
 * Sends performance requests, raw payloads and string data to their tracking back ends. When BI
 * tracking is disabled, every method does nothing and sendRequest reports Success.
 */
package performance

import analytics.event.EventRecord
import analytics.event.SendResult
import com.dalveren.shopeetracker.model.UserActionV3
import com.google.gson.JsonObject
import common.JsonUtils
import messaging2.MessageChannel
import routing.ActivityEventRouter

internal class PerformanceTracker(
    val isBITrackingEnabled: Boolean = true,

    val getTrackingAppPerfSampleRate: () -> Int = DefaultSampleRateProvider
) : MessageChannel {

    override fun sendRequest(request: EventRecord): SendResult {
        if (!isBITrackingEnabled) return SendResult.Success

        // A rate set on the request takes priority. Otherwise the provider is called on each
        // request, with a default of 20.
        val sampleRate = request.sampleRate ?: getTrackingAppPerfSampleRate()

        return PerformanceSampler.trackPerformance(PerformanceRecord(request.subtype, request.payload), sampleRate)
    }

    override fun sendPayload(payload: JsonObject) {
        if (isBITrackingEnabled) ActivityEventRouter.route(JsonUtils.toJson(payload))
    }

    override fun sendData(data: String) {
        if (isBITrackingEnabled) UserActionV3.create(data).log()
    }

    private object DefaultSampleRateProvider : () -> Int {
        override fun invoke(): Int = 20
    }
}
