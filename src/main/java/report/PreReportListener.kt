package report

import com.dalveren.luban.common.model.MonitorEventType
import monitor.MonitorEventInfo

/** Told about each monitor event just before it is reported. */
interface PreReportListener {
    fun onPreReport(eventType: MonitorEventType, data: MonitorEventInfo?)
}
