package report

import com.dalveren.luban.common.model.MonitorEventType
import event.MonitorEventManager
import monitor.MonitorEventInfo

/** Hands each event about to be reported to the registered monitor-event listeners. */
object ReportDispatcher {
    @JvmStatic
    fun onPreReport(eventType: MonitorEventType, data: MonitorEventInfo?) {
        MonitorEventManager.listeners().forEach { it.onPreReport(eventType, data) }
    }
}
