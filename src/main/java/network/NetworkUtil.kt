package network

import android.content.Context
import android.net.ConnectivityManager
import app.network4.NetworkUtils2

/**
 * The network facts the login's client stats and core-server params send: the connection's kind,
 * whether there is one, and the name of the active network's type.
 */
object NetworkUtil {

    @JvmStatic
    fun isWifi(context: Context?): Boolean = context != null && NetworkUtils2.isWifiConnected(context)

    @JvmStatic
    fun isMobile(context: Context?): Boolean = context != null && NetworkUtils2.isMobileConnected(context)

    /** 1 = Wi-Fi, 2 = mobile data, 0 = anything else. */
    @JvmStatic
    fun getNetworkType(context: Context?): Int = when {
        isWifi(context) -> 1
        isMobile(context) -> 2
        else -> 0
    }

    /** 1 when a network is connected, else 0. */
    @JvmStatic
    fun getNetworkStateCode(context: Context?): Int =
        if (context != null && NetworkUtils2.isNetworkConnected(context)) 1 else 0

    /** Whether a state code of [getNetworkStateCode] means connected. */
    @JvmStatic
    fun isConnected(state: Int): Boolean = state == 1

    /** The active network's type name ("WIFI", "MOBILE" …), or "" when there is none. */
    @JvmStatic
    fun getNetworkName(context: Context?): String {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo?.typeName.orEmpty()
    }
}
