package app.callback3

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands the push channel's state changes and connect errors on to the registered PushListeners.
 */
object StateCallbackDispatcher {

    val listeners = CopyOnWriteArrayList<PushListener>()

    fun dispatch(state: String) {
        listeners.forEach { it.onStateChanged(state) }
    }

    fun dispatchError(errorCode: Int?, errorMsg: String?) {
        listeners.forEach { it.onStatus(errorCode, errorMsg) }
    }
}
