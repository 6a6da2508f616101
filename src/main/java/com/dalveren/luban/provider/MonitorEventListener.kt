/*
 * Lets a host observe monitor start and the start and end of each event, keyed by event type with
 * optional event data.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep
import com.dalveren.luban.common.model.MonitorEventType
import monitor.MonitorEventInfo
import report.PreReportListener

@Keep
interface MonitorEventListener : PreReportListener {

    @Keep
    fun onMonitorStart(eventType: MonitorEventType) {

    }

    @Keep
    fun onEventStart(eventType: MonitorEventType, data: MonitorEventInfo?) {

    }

    @Keep
    fun onEventEnd(eventType: MonitorEventType, data: MonitorEventInfo?) {

    }

    /**
     * The inherited PreReportListener hook gets an empty body, so implementers need not supply it.
     */
    @Keep
    override fun onPreReport(eventType: MonitorEventType, data: MonitorEventInfo?) {
    }
}
