package app.listener

import com.dalveren.foody.push.core.IPushConnectionStateListener

/** Hands each push connection state change on to all [listeners], in order. */
class CompositeStateListener(private val listeners: List<IPushConnectionStateListener>) : IPushConnectionStateListener {
    override fun onPushConnectionStateChanged(state: Int) {
        listeners.forEach { it.onPushConnectionStateChanged(state) }
    }
}
