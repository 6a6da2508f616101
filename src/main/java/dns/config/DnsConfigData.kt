package dns.config

/**
 * DNS有效配置
 */
data class DnsConfigData(
    val serverIPs: ArrayList<String>?,
    // 降级周期时间
    val degradePeriodSecond: Int,
    // 支持HTTPDNS域名
    val supportDomains: ArrayList<String>?,
    // 不支持HTTPDNS域名
    val notSupportDomains: ArrayList<String>?,
    // 频控数
    val freqLimit: Int,
    // 获取CONFIG间隔时间
    var configQueryIntervalSecond: Int,
    var lastUpdateTime: Long
)
