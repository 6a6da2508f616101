package com.dalveren.apm.netquality.extension

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.dalveren.apm.netquality.status.NetType

/** The type of this connection: Wi-Fi, the mobile generation, NONE when not connected. */
@Suppress("DEPRECATION")
fun NetworkInfo.toNetType(): NetType {
    if (!isConnected) return NetType.NONE
    return when (type) {
        ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> NetType.WIFI
        ConnectivityManager.TYPE_MOBILE -> when (subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetType.M_2G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetType.M_3G
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetType.M_4G
            TelephonyManager.NETWORK_TYPE_NR -> NetType.M_5G
            else -> NetType.UNKNOWN
        }
        else -> NetType.UNKNOWN
    }
}
