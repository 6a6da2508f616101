package event.data

import com.google.gson.annotations.SerializedName

/**
 * The v1 envelope of a performance event: device and app fields around the event's data.
 */
class TrackingEvent2 {
    var version: String = ""
    var fingerprint: String = ""
    var locale: String = ""
    var platform: String = ""
    @SerializedName("network_status") var networkStatus: Int = 0
    var os: String = ""
    @SerializedName("os_version") var osVersion: String = ""
    var brand: String = ""
    var model: String = ""
    @SerializedName("app_version") var appVersion: String = ""
    @SerializedName("app_id") var appId: Int = 0
    var type: Int = 0
    var data: EventData? = null
    @SerializedName("user_id") var userId: Long = 0L
    @SerializedName("rn_version") var rnVersion: String? = null
}
