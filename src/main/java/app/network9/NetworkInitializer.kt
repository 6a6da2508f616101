package app.network9

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Watches the default network once started and tells NetworkMonitor's listeners when it comes
 * and goes.
 */
class NetworkInitializer {

    private val started = AtomicBoolean(false)

    fun start(context: Context) {
        if (!started.compareAndSet(false, true)) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                NetworkMonitor.getListeners().forEach { it.onChanged(true) }
            }

            override fun onLost(network: Network) {
                NetworkMonitor.getListeners().forEach { it.onChanged(false) }
            }
        })
    }
}
