package event

import com.dalveren.luban.provider.MonitorEventListener
import java.util.concurrent.CopyOnWriteArrayList

/** The host's monitor-event listeners; each is kept once. */
object MonitorEventManager {
    private val listeners = CopyOnWriteArrayList<MonitorEventListener>()

    @JvmStatic
    fun registerMonitorEventListener(listener: MonitorEventListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun unregisterMonitorEventListener(listener: MonitorEventListener) {
        listeners.remove(listener)
    }

    fun listeners(): List<MonitorEventListener> = listeners
}
