/*
 * Inspects the device's connection through ConnectivityManager to name the cellular subtype and to
 * classify the connection as a NetworkType value. getTypeName relies only on NetworkInfo. isWifi
 * and isCellular read the active network's NetworkCapabilities on API 23 and above and NetworkInfo
 * below, while isDisconnected always uses NetworkInfo. A null context gives a null manager, so
 * getTypeName returns NETWORK_TYPE_UNKNOWN.
 */
package network3

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.dalveren.addon.networkinfo.proto.NetworkType

/**
 * Covers activeNetworkInfo, NetworkInfo.type and the TYPE_* constants, which are deprecated on
 * newer API levels.
 */
@Suppress("DEPRECATION")
class NetworkTypeResolverImpl : NetworkTypeResolver {

    override fun getTypeName(context: Context?): String {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = connectivityManager?.activeNetworkInfo ?: return "NETWORK_TYPE_UNKNOWN"

        if (info.type != ConnectivityManager.TYPE_MOBILE) {
            // Only cellular networks need subtype name.
            return "NETWORK_TYPE_UNKNOWN"
        }

        // Any subtype not listed here, such as TelephonyManager.NETWORK_TYPE_NR, falls through to
        // NETWORK_TYPE_UNKNOWN.
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS -> "NETWORK_TYPE_GPRS"
            TelephonyManager.NETWORK_TYPE_EDGE -> "NETWORK_TYPE_EDGE"
            TelephonyManager.NETWORK_TYPE_UMTS -> "NETWORK_TYPE_UMTS"
            TelephonyManager.NETWORK_TYPE_CDMA -> "NETWORK_TYPE_CDMA"
            TelephonyManager.NETWORK_TYPE_EVDO_0 -> "NETWORK_TYPE_EVDO_0"
            TelephonyManager.NETWORK_TYPE_EVDO_A -> "NETWORK_TYPE_EVDO_A"
            TelephonyManager.NETWORK_TYPE_1xRTT -> "NETWORK_TYPE_1xRTT"
            TelephonyManager.NETWORK_TYPE_HSDPA -> "NETWORK_TYPE_HSDPA"
            TelephonyManager.NETWORK_TYPE_HSUPA -> "NETWORK_TYPE_HSUPA"
            TelephonyManager.NETWORK_TYPE_HSPA -> "NETWORK_TYPE_HSPA"
            TelephonyManager.NETWORK_TYPE_IDEN -> "NETWORK_TYPE_IDEN"
            TelephonyManager.NETWORK_TYPE_EVDO_B -> "NETWORK_TYPE_EVDO_B"
            TelephonyManager.NETWORK_TYPE_LTE -> "NETWORK_TYPE_LTE"
            TelephonyManager.NETWORK_TYPE_EHRPD -> "NETWORK_TYPE_EHRPD"
            TelephonyManager.NETWORK_TYPE_HSPAP -> "NETWORK_TYPE_HSPAP"
            else -> "NETWORK_TYPE_UNKNOWN"
        }
    }

    override fun getTypeValue(context: Context?): Int {
        val connectivityManager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return when {
            // Order matters: a network with both Wi-Fi and cellular transports reports WIFI, and a
            // Wi-Fi network that NetworkInfo reports as not yet connected still returns WIFI. With
            // a null context both transport checks are false and isDisconnected sees null info, so
            // the result is DISCONNECTED, not UNKNOWN.
            isWifi(connectivityManager) -> NetworkType.WIFI.value
            isCellular(connectivityManager) -> NetworkType.CELLULAR.value
            isDisconnected(connectivityManager) -> NetworkType.DISCONNECTED.value
            else -> NetworkType.UNKNOWN.value
        }
    }

    fun isCellular(connectivityManager: ConnectivityManager?): Boolean {
        // activeNetwork and getNetworkCapabilities only exist from API 23, hence the version
        // split.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager?.activeNetwork
            val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
            // Null capabilities, e.g. when there is no active network, count as not cellular.
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        } else {
            val networkInfo = connectivityManager?.activeNetworkInfo
            networkInfo?.type == ConnectivityManager.TYPE_MOBILE
        }
    }

    fun isWifi(connectivityManager: ConnectivityManager?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = connectivityManager?.activeNetwork
            val networkCapabilities = connectivityManager?.getNetworkCapabilities(network)
            networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        } else {
            val networkInfo = connectivityManager?.activeNetworkInfo
            networkInfo?.type == ConnectivityManager.TYPE_WIFI
        }
    }

    fun isDisconnected(connectivityManager: ConnectivityManager?): Boolean {
        val networkInfo = connectivityManager?.activeNetworkInfo
        // A null NetworkInfo means there is no default network; a network that exists but is still
        // connecting also counts as disconnected.
        return networkInfo == null || !networkInfo.isConnected
    }
}
