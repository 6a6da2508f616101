package com.dalveren.luban.module.javacrash.data

import app.json2.JsonHelper2
import com.dalveren.luban.common.constant.PortalEventType
import com.dalveren.luban.common.model.portal.PortalInfo
import monitor.ReportData

/** A Java crash report file's content (the portal info's JSON), sent as it was written. */
class JavaCrashInfo(private val json: String) : ReportData {
    /** Whether the report is of a crash (not of a protected exception kept in the same directory). */
    val isJavaCrash: Boolean by lazy {
        runCatching { JsonHelper2.fromJson(json, PortalInfo::class.java)?.items?.firstOrNull()?.eventType }
            .getOrNull() == PortalEventType.JAVA_CRASH.eventTypeName
    }

    override fun isHTTPData(): Boolean = true

    override suspend fun mapToJsonData(): String = json

    override fun taskName(): String = "JAVA_CRASH"
}
