package endpoint

import ui.support.Switchable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The endpoint configs the server schedules (JSON text by key, e.g. "mms_image"). Whoever fetches a
 * config hands it to [setConfig]; the key's listeners are then told (setEnabled(true): from the network).
 */
class EndpointConfigService private constructor() {

    private val configs = ConcurrentHashMap<String, String>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<Switchable>>()

    fun getConfig(key: String): String? = configs[key]

    fun setConfig(key: String, json: String) {
        configs[key] = json
        listeners[key]?.forEach { it.setEnabled(true) }
    }

    fun registerListener(key: String, listener: Switchable) {
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.addIfAbsent(listener)
    }

    fun unregisterListener(key: String, listener: Switchable) {
        listeners[key]?.remove(listener)
    }

    companion object {
        private val instance = EndpointConfigService()

        @JvmStatic
        fun getInstance(): EndpointConfigService = instance
    }
}
