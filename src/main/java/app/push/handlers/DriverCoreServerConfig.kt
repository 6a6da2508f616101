package app.push.handlers

import android.text.format.DateUtils
import com.dalveren.protocol.ServerInfo
import app.support2.GlobalConfig
import yc.c_2

/**
 * Every field has a default, so values missing from the payload keep them.
 */
data class DriverCoreServerConfig(
    @c_2("is_ssl_enabled")
    var isSslEnabled: Boolean = true,
    @c_2("connection_url")
    var connectionUrl: String = GlobalConfig.partnerApiAddress,
    @c_2("request_time_out")
    var requestTimeOut: Long = 30 * DateUtils.SECOND_IN_MILLIS,
    @c_2("tcp_ping_internal_in_seconds")
    var tcpPingInternalInSeconds: Long = 30,
    @c_2("servers")
    var servers: List<ServerInfo> = arrayListOf(),
    @c_2("auto_reconnect_time_internal")
    var autoReconnectTimeInternal: Long = 55 * 60 * DateUtils.SECOND_IN_MILLIS,
)
