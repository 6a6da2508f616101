/*
 * Maps the device's current connection to integer network codes for tracking events.
 * findActiveNetwork picks a Network, getCurrentNetworkInfo turns it into a NetworkInfo, the
 * private getNetType extension converts that to a NetType, and getNetworkStatus maps the NetType
 * to a NetworkStatus value. The public lookups read the context from AppContextHolder.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import app.AppContextHolder
import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.utils.NetworkUtils

internal object NonBizApiNetworkStatusUtils {

    /**
     * Codes written into tracking events; 0 stands for any type without its own entry.
     */
    enum class NetworkStatus(val value: Int) {
        WIFI(1),
        MOBILE_2G(3),
        MOBILE_3G(4),
        MOBILE_4G(5),
        MOBILE_5G(6),
        UNKNOWN(0)
    }

    /**
     * On API 23 and up it prefers activeNetwork and ignores any exception from it. When that gives
     * nothing, it returns the first network in allNetworks whose NetworkInfo reports available, or
     * else null.
     */
    fun findActiveNetwork(context: Context): Network? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                connectivityManager.activeNetwork?.let {
                    return it
                }
            } catch (ignore: Exception) {
            }
        }
        connectivityManager.allNetworks?.forEach { network ->
            if (connectivityManager.getNetworkInfo(network)?.isAvailable == true) {
                return network
            }
        }
        return null
    }

    /**
     * Uses the network chosen by findActiveNetwork. If there is none, or it has no info, it falls
     * back to activeNetworkInfo and returns null if that call throws.
     */
    private fun getCurrentNetworkInfo(context: Context): NetworkInfo? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = findActiveNetwork(context)
        if (activeNetwork != null) {
            connectivityManager.getNetworkInfo(activeNetwork)?.let {
                return it
            }
        }
        return try {
            connectivityManager.activeNetworkInfo
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * A null NetType, when no network info is found, falls to else and gives 0, as does any
     * unlisted type.
     */
    fun getNetworkStatus(): Int {
        val netType = AppContextHolder.getAppContext().getNetType()
        return when (netType) {
            NetType.WIFI -> NetworkStatus.WIFI.value
            NetType.M_2G -> NetworkStatus.MOBILE_2G.value
            NetType.M_3G -> NetworkStatus.MOBILE_3G.value
            NetType.M_4G -> NetworkStatus.MOBILE_4G.value
            NetType.M_5G -> NetworkStatus.MOBILE_5G.value
            else -> NetworkStatus.UNKNOWN.value
        }
    }

    /**
     * Returns the string form of the result NetworkUtils.getWifiIp gives for the app context.
     */
    fun getWifiIp() = NetworkUtils.getWifiIp(AppContextHolder.getAppContext()).toString()

    private fun Context.getNetType(): NetType? {
        return getCurrentNetworkInfo(this)?.toNetType()
    }
}
