package observer

import app.diagnostics.StateEvent

/**
 * Receives each state event that app.diagnostics.ObserverRegistry dispatches.
 */
fun interface StateObserver {
    fun onStateChange(event: StateEvent)
}
