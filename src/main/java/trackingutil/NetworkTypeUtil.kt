package trackingutil

import android.content.Context
import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.utils.NetworkUtils

/** The connection type as the tracking header gives it: 0 none or unknown, 1 Wi-Fi, 2-5 for 2G-5G. */
object NetworkTypeUtil {
    @JvmStatic
    fun getNetworkType(context: Context?): Int {
        val info = if (context == null) null else NetworkUtils.getNetworkInfo(context)
        return when (info?.toNetType()) {
            NetType.WIFI -> 1
            NetType.M_2G -> 2
            NetType.M_3G -> 3
            NetType.M_4G -> 4
            NetType.M_5G -> 5
            else -> 0
        }
    }
}
