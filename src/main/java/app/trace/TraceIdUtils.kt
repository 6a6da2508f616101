/*
 * Shares one trace id between processes: the main process calls generateTraceId to make a UUID and
 * store it in the "Trace_Id" preferences, and other processes call loadTraceId to read it. traceId
 * is null until one of them runs.
 */
package app.trace

import app.device5.UuidUtils
import app.log.LoggerFacade
import kv.cache.PreferencesCache

object TraceIdUtils {
    var traceId: String? = null
    private set

    /**
     * 在跟进程生成一个跟踪id（这个方法仅在主进程初始化时调用）
     */
    fun generateTraceId() {
        traceId = UuidUtils.generateUuid()
        PreferencesCache.instance.getPreferences("Trace_Id").edit().putString("trace_id", traceId).apply()
        LoggerFacade.info(TAG) { "generate traceId for main process. traceId = $traceId." }
    }

    /**
     * 直接加载traceId，将文件操作的过程放子进程处理
     */
    fun loadTraceId() {
        // This reads the default value if the main process has not yet stored an id.
        traceId = PreferencesCache.instance.getPreferences("Trace_Id").getString("trace_id", "")
        LoggerFacade.info(TAG) { "generate traceId for sub process. traceId = $traceId." }
    }

    private const val TAG = "TraceIdUtils"
}
