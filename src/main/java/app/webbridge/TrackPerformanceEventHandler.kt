/*
 * Serves "trackPerformanceEvent" with a PerformanceEventHandler, which takes its biTrackerProvider
 * from the same ToBAccModule config field as the other BI tracking handlers.
 */
package app.webbridge

import account.ToBAccModule
import app.tracking6.PerformanceEventHandler
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity

class TrackPerformanceEventHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "trackPerformanceEvent"

    override fun createHandler(): BaseBridgeHandler<*, *> {
        return PerformanceEventHandler(activity, ToBAccModule.instance.config.biTrackerProvider)
    }
}
