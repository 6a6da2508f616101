/*
 * Broadcasts StateEvent values to registered StateObserver instances kept in a
 * CopyOnWriteArrayList, so each loop walks a snapshot and observers may be added or removed
 * meanwhile.
 */
package app.diagnostics

import observer.StateObserver
import java.util.concurrent.CopyOnWriteArrayList

open class ObserverRegistry() {
    internal val observers = CopyOnWriteArrayList<StateObserver>()

    /**
     * Update state
     */
    fun updateState(event: StateEvent) {
        if (!observers.isEmpty()) for (observer in observers) {
            observer.onStateChange(event)
        }
    }

    /**
     * Generate new [StateEvent] from given supplier
     */
    internal fun updateState(provider: () -> StateEvent) {
        if (observers.isEmpty()) {
            return
        }
        // The supplier runs only when an observer exists, and only once, so every observer gets
        // the same event instance.
        val state = provider()
        for (observer in observers) {
            observer.onStateChange(state)
        }
    }

    /**
     * Add/register given [StateObserver]
     */
    fun addObserver(observer: StateObserver) {
        observers.addIfAbsent(observer)
    }

    /**
     * Remove/de-register given [StateObserver]
     */
    fun removeObserver(observer: StateObserver) {
        observers.remove(observer)
    }
}
