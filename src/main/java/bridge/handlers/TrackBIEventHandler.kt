/*
 * Handles a tracking bridge call whose events field holds JSON text: the text is parsed into a
 * Gson JsonObject and written to the info log.
 */
package bridge.handlers

import android.content.Context
import app.json.fromJsonString
import app.log.AppLogger
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.web.sdk.bridge.protocol.tracking.TrackBIEventRequest
import com.google.gson.JsonObject


class TrackBIEventHandler(context: Context) : TrackBIEventBridge(context) {
    override fun handle(request: TrackBIEventRequest?) {
        val events = request?.events
        // A null request or blank events string is neither parsed nor logged.
        if (events.isNullOrBlank()) {
            return
        }
        val event = Gsons.gson.fromJsonString(events, JsonObject::class.java)
        AppLogger.info("bridge.trackBIEvent") {
            "trace BI event request. $event"
        }
    }

    companion object
}
