/*
 * Keeps the last reported value in an AtomicReference and reports only real changes.
 */
package location

import java.util.concurrent.atomic.AtomicReference

class StateHolder<T : Any>() {

    val value: AtomicReference<T?> = AtomicReference()

    /**
     * return the old and new value
     */
    fun update(newState: T): Pair<T, T>? {
        val oldState = value.get()
        // The first call only stores the value; e.g. updates true, true, false return null, null,
        // then (true, false).
        if (oldState == null) {
            value.set(newState)
        } else if (oldState != newState) {
            value.set(newState)
            return oldState to newState
        }
        return null
    }
}
