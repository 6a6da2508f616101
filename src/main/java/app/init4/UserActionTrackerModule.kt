/*
 * Forwards tracker events of type "v3" to UserActionV3 as JSON and drops all other input,
 * including every logEvent() call.
 */
package app.init4

import com.dalveren.sdk.modules.app.tracker.ShopeeTrackerModule
import com.dalveren.sdk.modules.app.tracker.TrackingEvent
import com.dalveren.shopeetracker.model.UserActionV3
import com.dalveren.shopeetracker.utils.GsonUtils

class UserActionTrackerModule : ShopeeTrackerModule {

    override fun logTrackingEvent(trackingEvent: TrackingEvent?) {
        if (trackingEvent != null && trackingEvent.type == "v3") {
            UserActionV3.create(GsonUtils.toJson(trackingEvent, false)).log()
        }
    }

    override fun logEvent(data: Any?) {}

}
