package dispatch

import java.util.concurrent.CopyOnWriteArrayList

/** Tells its listeners that the driver took an order (its id, an optional source, the order type). */
object OrderTakenDispatcher {

    fun interface Listener {
        fun onOrderTaken(orderId: String, source: String?, orderType: Int?)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    @JvmStatic
    fun addListener(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun dispatch(orderId: String, source: String?, orderType: Int?) {
        listeners.forEach { it.onOrderTaken(orderId, source, orderType) }
    }
}
