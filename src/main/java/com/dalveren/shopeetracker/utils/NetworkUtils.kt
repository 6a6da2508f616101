package com.dalveren.shopeetracker.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.dalveren.shopeetracker.ShopeeTracker

/**
 * Network state for the event envelope: 0 offline, 1 Wi-Fi, 2 cellular, 3 other.
 */
object NetworkUtils {
    private fun capabilities(context: Context): NetworkCapabilities? {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.getNetworkCapabilities(manager.activeNetwork)
    }

    @JvmStatic
    fun getNetWorkStatus(context: Context): Int {
        val caps = capabilities(context) ?: return 0
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 2
            else -> 3
        }
    }

    @JvmStatic
    @JvmOverloads
    fun isWiFiNetwork(context: Context = ShopeeTracker.getInstance().context): Boolean =
        capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
}
