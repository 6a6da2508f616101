/*
 * Receives Cronet's per-request JSON metrics when a request finishes and turns them into
 * NetworkMetricsData for reporting. Parsing runs on the calling thread. A failed or incomplete
 * parse drops the event, so nothing is reported for it. A parsed result is handed to a coroutine
 * on the IO dispatcher, which sends a timeout report and then the full metrics. queueEndTime is
 * not read from the JSON; it is derived from the first meaningful connection-phase start time.
 */
package app.metrics

import app.coroutines.AppDispatchers
import app.log.AppLogger
import app.url2.UrlSplitter
import com.dalveren.apm.base.gson.getInt
import com.dalveren.apm.base.gson.getJsonObj
import com.dalveren.apm.base.gson.getLong
import com.dalveren.apm.base.gson.getString
import com.dalveren.apm.base.gson.safelyToJsonObj
import com.dalveren.cronet.service.CronetEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import metrics.NetworkMetricsData
import util.parseIntOrNull
import kotlin.coroutines.CoroutineContext

class CronetMetricsEventListener : CronetEventListener, CoroutineScope {

    /**
     * The SupervisorJob keeps a failure in one launched report from cancelling the scope or later
     * reports; nothing in this class cancels it.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob())
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Created on first parse and reused for every later request URL.
     */
    private val calculator: UrlSplitter by lazy { UrlSplitter() }

    override fun onRequestFinished(jsonMetrics: String) {
        reportMetrics(jsonMetrics)
    }

    private fun reportMetrics(metrics: String) {
        AppLogger.debug("CronetMetricsEventListener") { "notifyMetricsListenerOnFinish() >>> $metrics" }
        // Null here means the JSON was unreadable, lacked uptimeStamps, or threw while fields were
        // read.
        val networkMetrics = metrics.toNetworkMetrics() ?: return

        // Both reports run sequentially in one coroutine, so the timeout report always precedes
        // reportLocked.
        launch(context = AppDispatchers.io()) {
            // The framework value 3 matches the one stored in NetworkMetricsData during parsing.
            NetworkTimeoutReporter.reportTimeout(
                isTimeout = networkMetrics.errorCode == 7,
                protocol = networkMetrics.protocolName,
                framework = 3
            )
            NetworkMetricsReporter.reportLocked(metrics = networkMetrics)
        }
    }

    /**
     * Missing timestamps default to -1 and are stored as strings, so a missing connectStartTime
     * becomes "-1". Any exception while reading fields is caught, logged and turned into null.
     */
    private fun String.toNetworkMetrics(): NetworkMetricsData? {
        return try {
            val obj = this.safelyToJsonObj() ?: return null
            val uptimeStamps = obj.getJsonObj("uptimeStamps") ?: return null

            // redirectCount is stored one above the reported value, so zero redirects becomes 1.
            val metricsData = NetworkMetricsData(
                requestUrl = calculator.pureUrl(obj.getString("requestURL")),
                protocolName = obj.getString("networkProtocolName", "unknown"),
                framework = 3, // 3 means Cronet
                dnsMode = obj.getString("resolutionMode", "0").parseIntOrNull() ?: 0,
                reusedConnection = obj.getInt("reusedConnection", 0),
                localCache = obj.getInt("localCache", 0),
                remoteIp = obj.getString("remoteIP"),
                queueStartTime = uptimeStamps.getLong("queueStartTime", -1L).toString(),
                dnsStart = uptimeStamps.getLong("domainLookupStartTime", -1L).toString(),
                dnsEnd = uptimeStamps.getLong("domainLookupEndTime", -1L).toString(),
                connectStart = uptimeStamps.getLong("connectStartTime", -1L).toString(),
                connectEnd = uptimeStamps.getLong("connectEndTime", -1L).toString(),
                sslStart = uptimeStamps.getLong("secureConnectionStartTime", -1L).toString(),
                sslEnd = uptimeStamps.getLong("secureConnectionEndTime", -1L).toString(),
                requestStart = uptimeStamps.getLong("requestStartTime", -1L).toString(),
                requestEnd = uptimeStamps.getLong("requestEndTime", -1L).toString(),
                bytesSent = obj.getLong("taskBytesSent").toString(),
                responseStart = uptimeStamps.getLong("responseStartTime", -1L).toString(),
                responseEnd = uptimeStamps.getLong("responseEndTime", -1L).toString(),
                bytesReceived = obj.getLong("taskBytesReceived").toString(),
                statusCode = obj.getInt("statusCode", -1),
                errorCode = obj.getInt("errorCode"),
                redirectCount = obj.getInt("redirectCount") + 1
            )

            // Assigned after construction because it depends on the other timestamps; "-1" is used
            // if the selector yields null.
            metricsData.queueEndTime = selectPreferredValue(metricsData) ?: "-1"

            metricsData
        } catch (error: Throwable) {
            AppLogger.error("CronetMetricsEventListener") { "mapToNetworkMetrics() >>> FAILED ${error.message}" }
            null
        }
    }

    /**
     * Takes the first start time in DNS, SSL, connect order that holds a real value. For example,
     * dnsStart "-1", sslStart "0" and connectStart "150" give "150". Otherwise it falls back to
     * requestStart, which may itself be "-1".
     */
    private fun selectPreferredValue(networkMetrics: NetworkMetricsData) = when {
        networkMetrics.dnsStart.isValidValue() -> networkMetrics.dnsStart
        networkMetrics.sslStart.isValidValue() -> networkMetrics.sslStart
        networkMetrics.connectStart.isValidValue() -> networkMetrics.connectStart
        else -> networkMetrics.requestStart
    }

    /**
     * "-1" is the missing-field default from parsing, and "0" is also treated as unset.
     */
    private fun String?.isValidValue(): Boolean {
        return this != null && this != "-1" && this != "0"
    }

    companion object {}
}
