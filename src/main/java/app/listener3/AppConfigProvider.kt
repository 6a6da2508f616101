package app.listener3

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network

/**
 * Watches the device's network for [CallbackRegistry]: on each change of connectivity every
 * registered [ChangeListener] is told whether a network is connected now.
 */
class AppConfigProvider {

    @Volatile
    private var initialized = false

    fun initialize(application: Application) {
        if (initialized) return
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        initialized = true
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyListeners(true)

            override fun onLost(network: Network) = notifyListeners(manager.activeNetwork != null)
        })
    }

    private fun notifyListeners(connected: Boolean) {
        CallbackRegistry.getCallbacks().forEach { it.onChanged(connected) }
    }
}
