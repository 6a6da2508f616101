package assignment

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Continue-assignment orders (an order offered while the driver still delivers another): the assign
 * pops tell it when the driver takes one by hand, and whoever follows these orders listens here.
 */
object ContinueAssignmentManager {
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    /** How many continue-assignment orders the driver has taken by hand in this process. */
    @Volatile
    var manualAcceptCount: Int = 0
        private set

    fun addListener(listener: () -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun onManualAccept() {
        manualAcceptCount++
        listeners.forEach { it() }
    }
}
