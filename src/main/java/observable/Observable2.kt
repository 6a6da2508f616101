package observable

import java.util.concurrent.CopyOnWriteArrayList

/** A set of callbacks; dispatch hands an event to each in the order they were added. */
class Observable2<T> {
    private val callbacks = CopyOnWriteArrayList<T>()

    fun add(callback: T) {
        callbacks.addIfAbsent(callback)
    }

    fun remove(callback: T) {
        callbacks.remove(callback)
    }

    fun dispatch(action: (T) -> Unit) {
        callbacks.forEach(action)
    }
}
