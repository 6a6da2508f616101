/*
 * Keeps up to 200 recent network metrics records in memory for debugging. Recording depends on
 * both the app's debug flag and a persisted switch. log records an entry only when that gate is
 * open, and getRecentLogs returns a copied list, or null when the gate is closed.
 */
package app.debug.network

import app.AppContextHolder
import com.dalveren.apm.base.extension.fastLazy
import metrics.NetworkMetricsData
import preference.BooleanPreference
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * HTTP请求日志调试工具。
 * 用于在内存中保存最近的网络请求数据，并提供开启/关闭日志的开关控制。
 */
object HttpDebugLogger {

    /**
     * 请求日志队列，采用并发双端队列保存最近的网络请求数据。
     */
    private val requestQueue: ConcurrentLinkedDeque<NetworkMetricsData> by fastLazy {
        ConcurrentLinkedDeque()
    }

    /**
     * HTTP日志开关持久化配置。
     * 默认值为false。
     */
    private val openHttpLogsPref = BooleanPreference("CRONET_TEST_CONFIG", "DEBUG_HTTP_LOGS", false)

    /**
     * HTTP日志开关状态。
     * true表示开启日志，false表示关闭日志。
     */
    var openHttpLogs: Boolean by openHttpLogsPref

    /**
     * 是否启用日志功能的延迟初始化字段。
     * 只有在App处于调试模式且日志开关打开时才会为true。
     */
    private val enabledLazy by fastLazy {
        // Both conditions must hold, so a release build never logs, whatever the switch says.
        AppContextHolder.accessor.isDebug && openHttpLogs
    }

    /**
     * 记录一条网络请求日志。
     *
     * @param data 要记录的网络请求数据。
     */
    fun log(data: NetworkMetricsData) {
        if (isLoggingEnabled()) {
            enqueue(data)
        }
    }

    /**
     * 将一条请求日志加入缓存队列。
     * 若队列已满（容量200），则移除最早的数据。
     *
     * @param data 要加入队列的网络请求数据。
     */
    private fun enqueue(data: NetworkMetricsData) {
        // Trims from the head, where the oldest entries sit, until there is room. For example,
        // with 200 entries one is dropped before the new one is added, which keeps the size at
        // 200.
        while (requestQueue.size >= 200) {
            requestQueue.pollFirst()
        }
        requestQueue.add(data)
    }

    /**
     * 获取最近的网络请求日志列表。
     *
     * @return 最近的网络请求日志，若日志未开启则返回null。
     */
    fun getRecentLogs(): List<NetworkMetricsData>? {
        return if (isLoggingEnabled()) {
            // toList copies the deque, so callers get a snapshot that later logging does not
            // change.
            requestQueue.toList()
        } else {
            null
        }
    }

    /**
     * 判断日志功能是否已开启。
     *
     * @return 若日志功能开启则为true，否则false。
     */
    fun isLoggingEnabled(): Boolean {
        return enabledLazy
    }
}
