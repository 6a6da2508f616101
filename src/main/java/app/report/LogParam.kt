package app.report

import jsonmapping.JsonKey

/**
 * for log upload
 */
data class LogParam(
    @JsonKey("eventUuid")
    val eventUuid: String,
    @JsonKey("eventCategory")
    val eventCategory: String,
    @JsonKey("buildUuid")
    val buildUuid: String,
    @JsonKey("appVersion")
    val appVersion: String,
    @JsonKey("osVersion")
    val osVersion: String,
    @JsonKey("deviceType")
    val deviceType: String,
    @JsonKey("appRegion")
    val appRegion: String,
    @JsonKey("deAppId")
    val deAppId: Int
)
