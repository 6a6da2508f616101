/*
 * OkHttp Dns that resolves hostnames through the resolver DnsManager selects and falls back to the
 * system resolver. Disabled DNS, IP literals and excluded hosts go straight to the system.
 * Resolver strings that pass the IP check become addresses, and a non-empty result is optionally
 * tracked and returned. Otherwise the system lookup runs and slow fallbacks are reported.
 */
package app.dns

import java.net.InetAddress
import java.net.UnknownHostException

import network.ip.DnsLogHolder
import network.ip.HostFilter
import network.ip.HostValidator

import okhttp3.Dns

class SmartDns : Dns {
    @Throws(UnknownHostException::class)
    override fun lookup(hostname: String): List<InetAddress> {
        val startTime = System.currentTimeMillis()
        if (isSystemLookup(hostname)) {
            return Dns.SYSTEM.lookup(hostname)
        }
        // This stays 0 when the resolver returns null, and that 0 then appears in the slow-lookup
        // report.
        var dnsResponseTime: Long = 0
        val ips = DnsManager.getHostResolver().resolve(hostname)
        if (ips != null) {
            DnsLogHolder.log("DNSImpl", "dns-lookup:  $hostname ==========> $ips")
            val inetAddressArray = resolveIps(ips)
            dnsResponseTime = System.currentTimeMillis()
            if (inetAddressArray.size > 0) {
                trackResult(inetAddressArray)
                return inetAddressArray
            }
        }
        // This is reached when the resolver gave null or no usable address. The finally block
        // reports slowness even if the system lookup throws, while the earlier returns skip the
        // report.
        try {
            val addresses = Dns.SYSTEM.lookup(hostname)
            return addresses
        } finally {
            logSlowLookup(startTime, dnsResponseTime, System.currentTimeMillis())
        }
    }


    private fun isSystemLookup(
        hostname: String
    ): Boolean {
        return (!DnsManager.config.isDnsEnabled()) || HostValidator.isIpAddress(hostname) || HostFilter.isExcludedHost(
            hostname
        )
    }

    private fun trackResult(ips: ArrayList<InetAddress>) {
        if (DnsManager.config.isTrackEnabled()) {
            // Records the identity hash of this list object, so tracking follows the instance, not
            // its contents.
            DnsManager.config.trackedResultIds().add(System.identityHashCode(ips))
        }
    }

    private fun logSlowLookup(startTime: Long, dnsResponseTime: Long, endTime: Long) {
        val dnsManager = DnsManager
        val threshold = dnsManager.config.slowLookupThreshold()
        if (threshold <= 0) {
            return
        }
        // For example, start 1000, end 1600 and threshold 500 give 600 > 500, which is reported as
        // dns:1000#<response time>#1600.
        val isSlowOperation = endTime - startTime > threshold
        if (isSlowOperation) {
            val logMessage =
                "dns:" + startTime + StringBuilder().append("#").append(dnsResponseTime).toString()
                    .toString() + StringBuilder().append("#").append(endTime).toString()
            DnsLogHolder.report(logMessage)
        }
    }



    /** 解析所有域名的ip 组  */
    private fun resolveIps(ipArray: ArrayList<String>): ArrayList<InetAddress> {
        val list = ArrayList<InetAddress>()
        var i = 0
        val length = ipArray.size
        while (i < length) {
            // An exception from one entry is swallowed and only drops that entry; an input where
            // every entry fails gives an empty list, which sends lookup to the system fallback.
            try {
                val isIpv4 =
                    HostValidator.isIpAddress(ipArray[i])
                if (isIpv4) {
                    val address =
                        InetAddress.getByName(ipArray[i])
                    list.add(address)
                } else {
                    val errorMessage =
                        "domain resolve ips data: [" + ipArray[i] + "] format error "
                    DnsLogHolder.log("DNSImpl", errorMessage)
                }
            } catch (ignored: Exception) {
            }

            i++
        }
        return list
    }

    companion object
}
