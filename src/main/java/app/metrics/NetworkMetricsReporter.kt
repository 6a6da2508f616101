/*
 * Sends a finished call's metrics to the tracker, but only when the network gate reports that it
 * is ready. reportLocked first passes the record to the debug logger. It then, under a mutex,
 * fills networkStatus from the current connection type and tracks the record's JSON form.
 */
package app.metrics

import com.dalveren.apm.base.gson.toJsonObj
import com.dalveren.apm.netquality.extension.toNetType
import com.dalveren.apm.netquality.status.NetType
import com.dalveren.apm.netquality.utils.NetworkUtils
import app.debug.network.HttpDebugLogger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.log.LoggerFacade
import metrics.NetworkMetricsData
import net.quavotia.NetworkGate
import app.tracking8.TrackerUtils

object NetworkMetricsReporter {

    private val mutex = Mutex()

    private fun attachNetworkType(metrics: NetworkMetricsData): NetworkMetricsData {
        val info = NetworkUtils.getNetworkInfo()
        // Null network info or any unlisted type maps to 0; for example, WIFI gives 1 and M_4G
        // gives 5.
        metrics.networkStatus = when (info?.toNetType()) {
            NetType.WIFI -> 1
            NetType.M_2G -> 3
            NetType.M_3G -> 4
            NetType.M_4G -> 5
            NetType.M_5G -> 6
            else -> 0
        }
        return metrics
    }

    private fun report(metrics: NetworkMetricsData) {
        val data = metrics.toJsonObj()
        TrackerUtils.track(
            pageType = "foody_driver_network",
            targetType = "request_metrics",
            operation = "net_request",
            data = data,
        )
        LoggerFacade.debug("NetworkMetricsReporter") {
            "report() >>> data: $data"
        }
    }

    suspend fun reportLocked(metrics: NetworkMetricsData) {
        // The debug logger receives every record, including those dropped by the readiness check
        // below.
        HttpDebugLogger.log(metrics)
        if (!NetworkGate.isReady) {
            LoggerFacade.debug("NetworkMetricsReporter") {
                "report() >>> task disabled, ignore"
            }
            return
        }
        // The mutex makes concurrent coroutines stamp and send one record at a time.
        mutex.withLock {
            report(attachNetworkType(metrics))
        }
    }
}
