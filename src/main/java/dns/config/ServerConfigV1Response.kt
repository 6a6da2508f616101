/*
 * Gson model of a version-one server config reply. It carries server IPs, supported domains and
 * timing and frequency limits. Absent fields keep zero or empty defaults, and only lastUpdateTime
 * can be reassigned.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class ServerConfigV1Response(
    @SerializedName("server_ips") val serverIPs: ArrayList<String> = arrayListOf(),

    @SerializedName("degrade_period_second") val degradePeriodSecond: Int = 0,

    @SerializedName("config_query_interval_second") val configQueryIntervalSecond: Int = 0,

    @SerializedName("freq_limit") val freqLimit: Int = 0,

    @SerializedName("support_domains") val supportDomains: ArrayList<String> = arrayListOf(),

    @SerializedName("last_update_time") var lastUpdateTime: Long = 0

)
