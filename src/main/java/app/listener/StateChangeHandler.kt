package app.listener

import com.dalveren.foody.driver.push.state.WssChannelEvent
import com.dalveren.foody.push.core.IPushConnectionStateListener

/** Tells [onChange] of DISCONNECT each time a connected (3) push channel leaves that state. */
class StateChangeHandler(private val onChange: (WssChannelEvent) -> Unit) : IPushConnectionStateListener {
    @Volatile
    private var lastState = -1

    override fun onPushConnectionStateChanged(state: Int) {
        if (lastState == 3 && state != 3) onChange(WssChannelEvent.DISCONNECT)
        lastState = state
    }
}
