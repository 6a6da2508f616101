/*
 * Gson model for the HTTPDNS configuration JSON with snake_case keys, where absent fields fall
 * back to zero or empty lists. Its fields match DnsConfigData's, except that the domain list is
 * named supportRootDomains here and the lists are non-null.
 */
package dns.config

import com.google.gson.annotations.SerializedName

data class DnsHttpdns(
    // 获取CONFIG间隔时间
    @SerializedName("config_query_interval_second")
    var configQueryIntervalSecond: Int = 0,
    // 降级周期时间
    @SerializedName("degrade_period_second")
    var degradePeriodSecond: Int = 0,
    // 频控数
    @SerializedName("freq_limit")
    var freqLimit: Int = 0,
    // 不支持HTTPDNS域名列表
    @SerializedName("not_support_domains")
    var notSupportDomains: ArrayList<String> = arrayListOf(),
    // 支持HTTPDNS服务IP列表
    @SerializedName("server_ips")
    var serverIPs: ArrayList<String> = arrayListOf(),
    // 支持HTTPDNS域名列表
    @SerializedName("support_root_domains")
    var supportRootDomains: ArrayList<String> = arrayListOf(),
    // 本次更新配置时间戳
    @SerializedName("last_update_time")
    var lastUpdateTime: Long = 0
)
