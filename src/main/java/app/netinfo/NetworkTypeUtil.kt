package app.netinfo

import android.content.Context

/** The connection type as text for the user agent: the tracking header's code (0 none, 1 Wi-Fi, 2-5 for 2G-5G). */
object NetworkTypeUtil {
    @JvmStatic
    fun getNetworkType(context: Context?): String =
        trackingutil.NetworkTypeUtil.getNetworkType(context).toString()
}
