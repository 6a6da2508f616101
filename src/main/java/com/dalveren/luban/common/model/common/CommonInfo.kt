package com.dalveren.luban.common.model.common

import app.appinfo.AppInfo
import beeshop.apm.protocol.DataOuterClass
import session.SessionStarter

/** The fields every APM record carries: which point it is, its event id, and the app and device it comes from. */
class CommonInfo {
    enum class PointId { Crash, AndroidImage }

    var pointId: String? = null
        private set
    var eventId: String? = null
        private set
    val appVersion: String? = runCatching { AppInfo.versionName }.getOrNull()
    val deviceId: String? = runCatching { AppInfo.deviceId2 }.getOrNull()
    val timestamp: Long = System.currentTimeMillis()

    fun setPointId(id: PointId): CommonInfo = apply { pointId = id.name }

    fun resetEventID(id: String): CommonInfo = apply { eventId = id }

    /** The same fields in the APM protocol's form. */
    fun toPBCommonInfo(): DataOuterClass.CommonInfo = DataOuterClass.CommonInfo.newBuilder()
        .setSessionId(SessionStarter.sessionId)
        .setDeviceId(deviceId.orEmpty())
        .setAppVersion(appVersion.orEmpty())
        .build()
}
