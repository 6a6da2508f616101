/*
 * Holds a listener that logs each bandwidth connection-quality change under the NetQualityManager
 * tag. It also keeps a total received-bytes count and an elapsed-realtime value, both captured
 * when the instance is created.
 */
package net.obmebex

import android.net.TrafficStats
import android.os.SystemClock
import app.logging6.AndroidLogger
import com.facebook.network.connectionclass.ConnectionClassManager
import com.facebook.network.connectionclass.ConnectionQuality

class NetQualityMonitor {
  private val bandwidthListener =
    ConnectionClassManager.ConnectionClassStateChangeListener { bandwidthState: ConnectionQuality ->
      AndroidLogger.d(tag = TAG, content = "[bandWidthStateChange] $bandwidthState")
    }

  /**
   * TrafficStats.getTotalRxBytes returns UNSUPPORTED (-1) on devices that lack these statistics.
   */
  private var lastRxBytes: Long = TrafficStats.getTotalRxBytes()
  private var lastElapsedTime: Long = SystemClock.elapsedRealtime()

  companion object {
    private const val TAG = "NetQualityManager"
  }
}
