/*
 * Keeps ConnectionListener registrations in a concurrent queue and starts a NetworkInitializer
 * from init; getListeners returns a copied list, so callers can iterate it while other threads
 * register listeners.
 */
package app.network9

import android.content.Context
import java.util.concurrent.ConcurrentLinkedQueue

object NetworkMonitor {

    private val listeners = ConcurrentLinkedQueue<ConnectionListener>()

    private val initializer = NetworkInitializer()

    fun addListener(callback: ConnectionListener) {
        if (!listeners.contains(callback)) {
            listeners.add(callback)
        }
    }

    fun getListeners(): List<ConnectionListener> {
        return listeners.toList()
    }

    fun init(application: Context) {
        initializer.start(application)
    }

}
