/*
 * Serves "trackBIEvent" with a TrackBiEventHandler, which uses the biTrackerProvider read from the
 * ToBAccModule config on each creation.
 */
package app.webbridge

import account.ToBAccModule
import app.tracking6.TrackBiEventHandler
import bridge.BaseBridgeHandler
import com.dalveren.tob.acc.ToBWebActivity

class TrackBIEventHandler(val activity: ToBWebActivity) : BridgeHandler {
    override val methodName: String = "trackBIEvent"

    override fun createHandler(): BaseBridgeHandler<*, *> {
        return TrackBiEventHandler(activity, ToBAccModule.instance.config.biTrackerProvider)
    }
}
