package network.ip

import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonParser
import dns.config.DnsConfigData
import dns.config.ServerConfigV1Response
import dns.config.ServerConfigV2Response

/** Reads an HTTP-DNS server config (JSON) into the config the DNS layer applies. */
object ConfigDecoder {
    /**
     * Takes the v2 form ({"success":true,"result":{"dns_httpdns":{...}}}) or the v1 form (the fields at the top
     * level). Throws when the text is no JSON object or a v2 reply reports no success.
     */
    fun decode(text: String): DnsConfigData {
        val json = JsonParser.parseString(text).asJsonObject
        if (json.has("result")) {
            val reply = Gsons.default.fromJson(json, ServerConfigV2Response::class.java)
            val httpdns = reply.result?.dnsHttpdns
            require(reply.success && httpdns != null) { "config reply without success: $text" }
            return with(httpdns) {
                DnsConfigData(serverIPs, degradePeriodSecond, supportRootDomains, notSupportDomains, freqLimit,
                    configQueryIntervalSecond, lastUpdateTime)
            }
        }
        return with(Gsons.default.fromJson(json, ServerConfigV1Response::class.java)) {
            DnsConfigData(serverIPs, degradePeriodSecond, supportDomains, null, freqLimit, configQueryIntervalSecond,
                lastUpdateTime)
        }
    }
}
