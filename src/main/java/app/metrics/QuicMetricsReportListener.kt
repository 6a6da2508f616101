/*
 * Forwards QUIC connection metrics from Cronet to TrackerUtils as a "quic_connection" event.
 * Metrics are dropped while NetworkGate is not ready, and also when the string does not parse as a
 * JSON object; otherwise tracking runs on a background coroutine, so the callback itself returns
 * right away.
 */
package app.metrics

import app.concurrent.AppDispatchers
import app.json.parseJsonObjectSafely
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.dalveren.cronet.service.CronetQuicMetricsListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.quavotia.NetworkGate

class QuicMetricsReportListener : CronetQuicMetricsListener {
    companion object {
        private const val TAG = "QuicMetricsReportListener"
    }

    override fun handleQuicMetrics(metrics: String) {
        // 检查任务开关是否开启
        if (!NetworkGate.isReady) {
            LoggerFacade.debug(TAG) { "report() >>> task disabled, ignore" }
            return
        }

        metrics.parseJsonObjectSafely()?.let {
            // GlobalScope keeps the launched upload tied to no lifecycle, so it runs to completion
            // even if this listener is no longer in use.
            GlobalScope.launch(context = AppDispatchers.background()) {
                TrackerUtils.track(
                    "foody_driver_network",
                    targetType = "quic_connection",
                    operation = "net_request",
                    data = it
                )
                LoggerFacade.debug(TAG) { "report() >>> data: $it" }
            }
        }
    }
}
