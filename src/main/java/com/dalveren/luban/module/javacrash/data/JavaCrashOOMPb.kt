package com.dalveren.luban.module.javacrash.data

import app.appinfo.AppInfo
import app.crashinfo.OomCrashInfo
import beeshop.apm.protocol.DataOuterClass
import monitor.ReportData
import session.SessionStarter

/** The APM record of a Java crash's memory state (protobuf, sent through the tracker's APM sender). */
class JavaCrashOOMPb(private val info: OomCrashInfo) : ReportData {
    override fun isPbData(): Boolean = true

    override suspend fun mapToPbData(): DataOuterClass.Data {
        val metric = DataOuterClass.Metric.newBuilder()
            .setValue1(info.freeMemoryMb.toDouble())
            .setValue2(info.openFiles.toDouble())
            .setValue3(if (info.isOutOfMemory) 1.0 else 0.0)
            .setDimension0(info.threadName)
            .setDimension1(info.exceptionClass)
            .setDimension2(info.message)
            .setDimension3(info.processStatus)
            .setExtra(info.memoryStats)
            .build()
        val common = DataOuterClass.CommonInfo.newBuilder()
            .setSessionId(SessionStarter.sessionId)
            .setDeviceId(AppInfo.deviceId2)
            .setAppVersion(AppInfo.versionNameSafe)
            .build()
        return DataOuterClass.Data.newBuilder().setMetric(metric).setCommon(common).build()
    }

    override fun taskName(): String = "JAVA_CRASH_OOM"
}
