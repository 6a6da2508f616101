/*
 * Measures downstream throughput on a configured share of devices and sends it to tracking, along
 * with network type, link bandwidth and signal levels. A call to trigger passes through the
 * sampling, connectivity and single-run checks, then records the TrafficStats received-byte count.
 * A background coroutine then waits three seconds and passes that starting count to
 * reportNetworkQuality. The recording flag is the only shared state, and the coroutine clears it
 * after reporting or when the connection has dropped.
 */
package networkquality

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.os.Build
import android.telephony.TelephonyManager
import app.AppContextHolder
import app.config4.ConfigHolder
import app.coroutine.AppDispatchers
import app.device5.DeviceIdUtils
import app.json.toJsonObject
import app.json.toJsonString
import app.log.LoggerFacade
import app.network4.NetworkUtils2
import app.tracking8.TrackerUtils
import com.google.gson.annotations.SerializedName
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NetworkQualityTask {

    private const val TAG = "NetworkQualityTask"

    // time window over which received bytes are measured
    private const val RECORD_DURATION_MS = 3000L

    /**
     * Event payload serialized to JSON, with keys equal to the property names; fields keep their 0
     * or null defaults when a reading is unavailable.
     */
    data class NetworkQualityInfo(
        @SerializedName("speedKbps")
        var speedKbps: Float = 0f,
        @SerializedName("netType")
        var netType: String? = null,
        @SerializedName("upBandwidth")
        var upBandwidth: Int = 0,
        @SerializedName("downBandwidth")
        var downBandwidth: Int = 0,
        @SerializedName("wifiSignalLevel")
        var wifiSignalLevel: Int = 0,
        @SerializedName("cellSignalLevel")
        var cellSignalLevel: Int = 0
    )

    /**
     * Set while a measurement window is open, so that overlapping trigger calls do not start a
     * second window.
     */
    private val recording = AtomicBoolean(false)

    /**
     * Callers may invoke this freely, because startRecord ignores calls that are not sampled, have
     * no connection or overlap a running window.
     */
    fun trigger() {
        startRecord()
    }

    @SuppressLint("NewApi")
    private fun startRecord() {
        if (!matchDeviceSampling()) {
            return
        }
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.context)) {
            return
        }
        // Only the caller that flips the flag from false to true proceeds; concurrent callers see
        // true and return.
        if (!recording.compareAndSet(false, true)) {
            return
        }
        val startBytes = TrafficStats.getTotalRxBytes()
        // Without a supported baseline byte count there is nothing to subtract from later, so no
        // window starts.
        if (startBytes == TrafficStats.UNSUPPORTED.toLong()) {
            LoggerFacade.info(TAG) { "[startRecord] unsupported" }
            return
        }
        LoggerFacade.info(TAG) { "[startRecord] start" }
        // Runs on a background dispatcher in GlobalScope, so the window is not tied to any screen
        // lifecycle.
        GlobalScope.launch(AppDispatchers.background()) {
            delay(RECORD_DURATION_MS)
            // Connectivity is checked again after the wait; if it was lost, the flag is cleared
            // and nothing is reported.
            if (!NetworkUtils2.isNetworkConnected(AppContextHolder.accessor.context)) {
                recording.set(false)
                return@launch
            }
            reportNetworkQuality(startBytes)
            recording.set(false)
        }
    }

    /**
     * Treats networkQualitySampleRate as parts per thousand and accepts only 1 to 1000, giving
     * each device a fixed bucket based on its id.
     */
    private fun matchDeviceSampling(): Boolean {
        val acceptSampling = ConfigHolder.configManager.config.networkQualitySampleRate
        if (acceptSampling <= 0L) {
            LoggerFacade.info(TAG) { "[matchDeviceSampling] sample less than 0" }
            return false
        }
        if (acceptSampling > 1000L) {
            LoggerFacade.info(TAG) { "[matchDeviceSampling] sample bigger than 1000" }
            return false
        }

        val application = AppContextHolder.accessor.context as Application
        val deviceId = DeviceIdUtils.getDeviceIdWithCache(application)
        if (deviceId == null) {
            LoggerFacade.info(TAG) { "[matchDeviceSampling] deviceId is null" }
            return false
        }

        // Example: a hashCode of -7345 becomes 7345, and 7345 % 1000 = 345, so the device is
        // sampled at a rate of 500 but not at 300; the same id always lands in the same bucket.
        val hashAbs = abs(deviceId.hashCode())
        val isMatch = hashAbs % 1000 < acceptSampling
        LoggerFacade.info(TAG) { "[matchDeviceSampling] $hashAbs % 1000 < $acceptSampling == $isMatch" }
        return isMatch
    }

    @SuppressLint("NewApi")
    private fun reportNetworkQuality(startBytes: Long) {
        val endBytes = TrafficStats.getTotalRxBytes()

        val info = NetworkQualityInfo()
        // Bytes times 8 give bits, and bits per millisecond equal kilobits per second: 375000
        // bytes in 3000 ms gives 375000*8/3000 = 1000 kbps.
        info.speedKbps = (endBytes - startBytes).toFloat() * 8 / RECORD_DURATION_MS

        info.netType = getNetworkType()

        val connectivityManager = AppContextHolder.accessor.context.
                        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // network bandwidth link
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 there is no activeNetwork, so the first network that has capabilities
            // is used.
            for (network in connectivityManager.allNetworks) {
                val nc = connectivityManager.getNetworkCapabilities(network)
                if (nc != null) {
                    applyBandwidth(info, nc)
                    break
                }
            }
        } else {
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork != null) {
                val nc = connectivityManager.getNetworkCapabilities(activeNetwork)
                applyBandwidth(info, nc)
            }
        }

        // cellular bar
        val telephonyManager = AppContextHolder.accessor.context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The signalStrength getter needs API 28; cellSignalLevel stays 0 when the getter returns
        // null or throws SecurityException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val signalStrength = telephonyManager.signalStrength
                info.cellSignalLevel = signalStrength?.level ?: 0
            } catch (e: SecurityException) {
                LoggerFacade.debug(TAG) { "get signal level failed, error: ${e.message}" }
            }
        }

        // wifi signal level
        info.wifiSignalLevel = WifiSignalReader().getWifiSignalLevel()

        LoggerFacade.info(TAG) { "[endRecord] report: ${info.toJsonString()}" }
        // Sends one event per completed window, carrying the info as a JSON object.
        TrackerUtils.instance.track("foody_network_quality",
            operation = "apm_network_report", data = info.toJsonObject())
    }

    /**
     * Copies the system's link bandwidth estimates in kbps; a null capabilities object leaves both
     * values at 0.
     */
    private fun applyBandwidth(info: NetworkQualityInfo, nc: NetworkCapabilities?) {
        if (nc == null) {
            return
        }

        info.upBandwidth = nc.linkUpstreamBandwidthKbps
        info.downBandwidth = nc.linkDownstreamBandwidthKbps
    }

    /**
     * The branches are checked in order, so a device on both wifi and mobile reports "wifi".
     */
    private fun getNetworkType(): String {
        val context = AppContextHolder.accessor.context
        return when {
            !NetworkUtils2.isNetworkConnected(context) -> {
                "offline"
            }
            NetworkUtils2.isWifiConnected(context) -> {
                "wifi"
            }
            NetworkUtils2.isMobileConnected(context) -> {
                "mobile"
            }
            else -> {
                "unknown"
            }
        }
    }

}
