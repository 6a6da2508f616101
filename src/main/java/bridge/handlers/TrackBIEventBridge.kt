package bridge.handlers

import android.content.Context
import bridge.BaseBridgeHandler
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.tracking.TrackBIEventRequest

/**
 * Bridge method "trackBIEvent": the page hands over its tracking events.
 */
abstract class TrackBIEventBridge(context: Context) :
    BaseBridgeHandler<TrackBIEventRequest, StatusResponse>(context, TrackBIEventRequest::class.java, StatusResponse::class.java) {
    override fun getMethodName(): String = "trackBIEvent"
}
