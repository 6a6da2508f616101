/*
 * Counts timed-out and non-timed-out network requests in three buckets chosen by protocol name and
 * framework id, and sends a bucket's counts to TrackerUtils once enough events have gathered.
 * reportTimeout picks the bucket with selectInfo, updates it under reportMutex, and when the
 * bucket's total reaches timeoutThreshold, runs a sampling check: only a sampled batch goes
 * through report, but the bucket is zeroed either way. The threshold, on/off switch and sample
 * rate are read from NetworkMonitorConfig once, when the object is initialized, and stay fixed
 * after that.
 */
package app.metrics

import app.common.LazyFactory
import app.config4.ConfigHolder
import app.config5.NetworkMonitorConfig
import app.json.toJsonObject
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.dalveren.foody.driver.react.module.tracker.PerformanceTracker
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Protocol
import com.google.gson.annotations.SerializedName

/**
 * 用于管理超时信息上报
 */
object NetworkTimeoutReporter {

    private const val TAG = "NetworkTimeoutReporter"

    /**
     * Ceiling passed to PerformanceTracker.isSampled together with checkIntervalMs, so the
     * configured rate is read against a range of 10000.
     */
    private const val CONFIG_MAX_SAMPLE_RATE = 10000

    /**
     * 超时信息
     * @property timeoutCounts 超时次数
     * @property otherCounts 未超时次数
     * @property protocol 协议名
     * @property framework 网络框架标识
     */
    class TimeoutInfo(
        @SerializedName("timeout_count")
        private var timeoutCounts: Int = 0,
        @SerializedName("non_timeout_count")
        private var otherCounts: Int = 0,
        @SerializedName("protocol_name")
        private val protocol: String,
        @SerializedName("framework")
        private val framework: Int
    ) {
        fun getTimeoutCount(): Int {
            return timeoutCounts
        }

        fun setTimeoutCount(timeoutCount: Int) {
            this.timeoutCounts = timeoutCount
        }

        fun getNonTimeoutCount(): Int {
            return otherCounts
        }

        fun setNonTimeoutCount(nonTimeoutCount: Int) {
            this.otherCounts = nonTimeoutCount
        }

        /**
         * Compares the live counters as well as protocol and framework, so two buckets are equal
         * only while their counts match too.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TimeoutInfo) return false

            if (timeoutCounts != other.timeoutCounts) return false
            if (otherCounts != other.otherCounts) return false
            if (protocol != other.protocol) return false
            if (framework != other.framework) return false

            return true
        }

        override fun hashCode(): Int {
            var result = timeoutCounts
            result = 31 * result + otherCounts
            result = 31 * result + protocol.hashCode()
            result = 31 * result + framework
            return result
        }

        override fun toString(): String {
            return "TimeoutInfo(timeoutCounts=$timeoutCounts, otherCounts=$otherCounts, protocol=$protocol, framework=$framework)"
        }
    }

    /**
     * Fallback bucket: selectInfo returns it for framework 4 and for any protocol/framework pair
     * it does not match.
     */
    private val http2Info = TimeoutInfo(protocol = Protocol.HTTP_2.toString(), framework = 4)

    private val http2AltInfo = TimeoutInfo(protocol = Protocol.HTTP_2.toString(), framework = 3)

    /**
     * Protocol.QUIC.toString() is "quic", so events that arrive as "h3" are also reported under
     * "quic".
     */
    private val quicInfo = TimeoutInfo(protocol = Protocol.QUIC.toString(), framework = 3)

    private val config: NetworkMonitorConfig by LazyFactory.create {
        ConfigHolder.configManager.config.netMonitorConfig
    }

    /**
     * These three vals force the config delegate during object initialization; later config
     * changes are not picked up.
     */
    private val timeoutThreshold: Int = config.recordCount

    private val reportEnabled: Boolean = config.enable

    private val checkIntervalMs: Int = config.sampleRate

    //加锁避免多线程计数出错
    private val reportMutex: Mutex = Mutex()

    /**
     * Returns before taking the lock when reporting is off, so nothing is counted while disabled;
     * with a threshold of 0 or 1, every event triggers a sampling check.
     */
    suspend fun reportTimeout(isTimeout: Boolean, protocol: String, framework: Int) {
        // 检查任务开关是否开启
        if (!reportEnabled) {
            LoggerFacade.debug(TAG) { "report() >>> task disabled, ignore" }
            return
        }

        // Holding the mutex across the read-increment-check-reset sequence keeps concurrent
        // callers from losing increments or reporting the same batch twice.
        reportMutex.withLock {
            val timeoutInfo = selectInfo(protocol, framework)

            if (isTimeout) {
                timeoutInfo.setTimeoutCount(timeoutInfo.getTimeoutCount() + 1)
            } else {
                timeoutInfo.setNonTimeoutCount(timeoutInfo.getNonTimeoutCount() + 1)
            }

            // 收集数据达到阈值，加上采样，进行数据上报
            if (timeoutInfo.getNonTimeoutCount() + timeoutInfo.getTimeoutCount() >= timeoutThreshold) {
                // 检查采样率
                if (!PerformanceTracker.isSampled(
                        checkIntervalMs,
                        CONFIG_MAX_SAMPLE_RATE
                    )
                ) {
                    LoggerFacade.debug(TAG) { "report() >>> miss sampling, ignore." }
                    // 重置计数器
                    timeoutInfo.setNonTimeoutCount(0)
                    timeoutInfo.setTimeoutCount(0)

                    // Leaving from inside withLock still releases the mutex, and the bucket has
                    // already been zeroed just above.
                    return
                } else {
                    // 进行数据上报
                    report(timeoutInfo)
                }

                // 重置计数器
                timeoutInfo.setNonTimeoutCount(0)
                // Zeroing after report starts the next batch, e.g. a threshold of 100 gives one
                // report per 100 events that passes sampling.
                timeoutInfo.setTimeoutCount(0)
            }
        }
    }

    private fun report(info: TimeoutInfo) {
        val data = info.toJsonObject()
        TrackerUtils.track(
            "foody_driver_home",
            operation = "net_request",
            data = data
        )
        LoggerFacade.debug(TAG) { "report() >>> data: $data" }
    }

    /**
     * Example: ("h2", 3) gives http2AltInfo, ("h3", 3) or ("quic", 3) give quicInfo, and ("h3", 4)
     * or a null protocol give http2Info.
     */
    private fun selectInfo(protocol: String?, framework: Int): TimeoutInfo {
        return when {
            protocol == Protocol.HTTP_2.toString() && framework == 3 -> http2AltInfo
            isQuicProtocol(protocol) && framework == 3 -> quicInfo
            else -> http2Info
        }
    }

    private fun isQuicProtocol(protocol: String?): Boolean {
        return protocol == "h3" || protocol == "quic"
    }
}
