package app.listener

import com.dalveren.foody.driver.push.state.WssChannelEvent
import com.dalveren.foody.push.core.IPushConnectionStateListener

/**
 * Follows each connection attempt of the push channel (states: 2 connecting, 3 connected, others
 * disconnected): the first state after "connecting" ends the attempt, and [onConnectResult] gets
 * CONNECT_SUCCESS when it is "connected", else CONNECT_FAILED.
 */
class ConnectStateHolder(private val onConnectResult: (WssChannelEvent) -> Unit) : IPushConnectionStateListener {
    @Volatile
    private var connecting = false

    override fun onPushConnectionStateChanged(state: Int) {
        if (state == 2) {
            connecting = true
        } else if (connecting) {
            connecting = false
            onConnectResult(if (state == 3) WssChannelEvent.CONNECT_SUCCESS else WssChannelEvent.CONNECT_FAILED)
        }
    }
}
