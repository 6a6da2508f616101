/*
 * Describes one reportable item. Implementers flag HTTP or protobuf, build the payload through
 * mapToPbData or mapToJsonData, and name the task. By default neither format is flagged, both
 * payloads are null, and the target is the receiver URL for AppInfo.deAppId2.
 */
package monitor

import com.dalveren.luban.base.logger.LLog
import beeshop.apm.protocol.DataOuterClass
import patronus.endpoints.PatronusUrls
import report.ReportDispatcher
import app.appinfo.AppInfo

interface ReportData {

    fun isHTTPData(): Boolean = false
    fun isPbData(): Boolean = false

    suspend fun mapToPbData(): DataOuterClass.Data? = null

    suspend fun mapToJsonData(): String? = null

    fun reportUrl(): String {
        return PatronusUrls.getReceiverUrl(AppInfo.deAppId2)
    }

    /**
     * protobuf 上报数据，默认使用 [mapToPbData] 的结果
     */
    suspend fun getPbData(): DataOuterClass.Data? = mapToPbData()

    /**
     * json 上报数据，默认使用 [mapToJsonData] 的结果
     */
    suspend fun getJsonData(): String? = mapToJsonData()

    fun taskName(): String

    /**
     * 上报时候触发
     */
    fun onPreReport() {
        try {
            // With the default null data, nothing is dispatched.
            data?.let {
                ReportDispatcher.onPreReport(it.monitorEventType, it)
            }
        } catch (t: Throwable) {
            // Catching Throwable here means onPreReport never throws to its caller.
            LLog.info("IInfo", "err in onPreReport, msg: ${t.message}")
        }
    }

    /**
     * 获取上报进行事件
     */
    val data: MonitorEventInfo?
        get() = null
}
