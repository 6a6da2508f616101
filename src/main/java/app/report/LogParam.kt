package app.report

import com.google.gson.annotations.SerializedName

/**
 * for log upload
 */
data class LogParam(
    @SerializedName("eventUuid")
    val eventUuid: String,
    @SerializedName("eventCategory")
    val eventCategory: String,
    @SerializedName("buildUuid")
    val buildUuid: String,
    @SerializedName("appVersion")
    val appVersion: String,
    @SerializedName("osVersion")
    val osVersion: String,
    @SerializedName("deviceType")
    val deviceType: String,
    @SerializedName("appRegion")
    val appRegion: String,
    @SerializedName("deAppId")
    val deAppId: Int
)
