package app.push.processor

import app.servicelocator.ServiceLoader
import com.dalveren.android.react.service.IReactService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The events the app sends to React Native through its React service: the service the app looks up
 * is wrapped so each event is written down (name and data as sent) and handed on to it.
 */
class RnEvents {
    val sent = CopyOnWriteArrayList<Pair<String, Any?>>()

    init {
        val services = ServiceLoader.loadServices(IReactService::class.java)
        val index = if (services.size > 1) 1 else 0
        val app = services[index]
        services[index] = object : IReactService by app {
            override fun emitEventToRN(eventName: String, data: String?) {
                sent.add(eventName to data)
                app.emitEventToRN(eventName, data)
            }

            override fun emitEventToRN(eventName: String, data: Boolean) {
                sent.add(eventName to data)
                app.emitEventToRN(eventName, data)
            }

            override fun emitEventToRN(eventName: String, data: Int) {
                sent.add(eventName to data)
                app.emitEventToRN(eventName, data)
            }
        }
    }

    fun named(name: String) = sent.filter { it.first == name }.map { it.second }
}
