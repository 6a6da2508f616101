package callback

import app.servicelocator.ServiceLoader
import com.dalveren.foody.push.core.IOnlinePushManager

/**
 * What the push debug page prints: the online push link's server address and connection state.
 */
object CallbackHolder {

    val holder: CallbackHolder get() = this

    fun dumpInfo(): Map<String, String> {
        val manager = ServiceLoader.getService(IOnlinePushManager::class.java)
            ?: return mapOf("push manager" to "not registered")
        val state = when (manager.getState()) {
            IOnlinePushManager.STATE_CONNECTED -> "connected"
            IOnlinePushManager.STATE_CONNECTING -> "connecting"
            IOnlinePushManager.STATE_DISCONNECT -> "disconnected"
            else -> "unknown"
        }
        return linkedMapOf("url" to (manager.url ?: ""), "state" to state)
    }
}
