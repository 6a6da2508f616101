package app.apm.commoninfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Current connection type: 0 none, 1 Wi-Fi, 2 cellular, 3 other.
 */
internal class Connectivity(private val context: Context) {
    val connectionType: Int
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return 0
            val caps = manager.getNetworkCapabilities(manager.activeNetwork) ?: return 0
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
                else -> 3
            }
        }
}
