package com.dalveren.apm.netquality.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import app.AppContextHolder

/** The active connection and the Wi-Fi address, as the quality monitor reads them. */
object NetworkUtils {

    /** The active network, null when none or when it can't be read. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetworkInfo(context: Context = AppContextHolder.accessor.context): NetworkInfo? = try {
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo
    } catch (e: Exception) {
        null
    }

    /** The device's Wi-Fi IPv4 address in dotted form, null when it can't be read. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getWifiIp(context: Context): String? = try {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        wifi?.connectionInfo?.ipAddress?.let { ip ->
            "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
        }
    } catch (e: Exception) {
        null
    }
}
