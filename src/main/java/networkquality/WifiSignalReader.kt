/*
 * Reads the connected wifi RSSI and maps it to a 0 to 4 level, returning 0 when the service or
 * connection info is missing.
 */
package networkquality

import android.content.Context
import android.net.wifi.WifiManager
import app.AppContextHolder

class WifiSignalReader {

    fun getWifiSignalLevel(): Int {
        val wifiManager = AppContextHolder.accessor.context
            .getSystemService(Context.WIFI_SERVICE) as? WifiManager
        val wifiInfo = wifiManager?.connectionInfo
        return wifiInfo?.rssi?.rssiToLevel() ?: 0
    }

    /**
     * Linear over -100..-55 dBm with step 45/4 = 11.25: for example, -80 gives (20/11.25).toInt()
     * = 1.
     */
    private fun Int.rssiToLevel(levelCount: Int = 5): Int {
        val minRssi = -100
        val maxRssi = -55
        return when {
            this <= minRssi  -> 0
            this >= maxRssi  -> levelCount - 1
            else -> {
                val step = (maxRssi - minRssi).toFloat() / (levelCount - 1).toFloat()
                ((this - minRssi) / step).toInt()
            }
        }
    }

}
