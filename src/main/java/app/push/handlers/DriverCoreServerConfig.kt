/*
 * Holds connection settings that Gson reads from snake_case JSON keys, with a default for every
 * field. The time fields use mixed units: requestTimeOut is 30 × 1000 = 30,000 ms,
 * autoReconnectTimeInternal is 55 × 60 × 1000 = 3,300,000 ms, and the ping interval is a plain
 * count of 30 seconds.
 */
package app.push.handlers

import android.text.format.DateUtils
import com.dalveren.protocol.ServerInfo
import app.support2.GlobalConfig
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use, and
 * keys missing from the JSON keep their defaults.
 */
data class DriverCoreServerConfig(
    @SerializedName("is_ssl_enabled")
    var isSslEnabled: Boolean = true,
    @SerializedName("connection_url")
    var connectionUrl: String = GlobalConfig.partnerApiAddress,
    @SerializedName("request_time_out")
    var requestTimeOut: Long = 30 * DateUtils.SECOND_IN_MILLIS,
    @SerializedName("tcp_ping_internal_in_seconds")
    var tcpPingInternalInSeconds: Long = 30,
    @SerializedName("servers")
    var servers: List<ServerInfo> = arrayListOf(),
    @SerializedName("auto_reconnect_time_internal")
    var autoReconnectTimeInternal: Long = 55 * 60 * DateUtils.SECOND_IN_MILLIS,
)
