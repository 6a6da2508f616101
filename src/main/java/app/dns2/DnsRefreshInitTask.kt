package app.dns2

import app.httpdns2.HttpDnsManager
import inittask.InitTask

/**
 * Refreshes the HTTP DNS server config at start, without forcing it (HttpDnsInitTask forces it
 * on network changes).
 */
class DnsRefreshInitTask : InitTask("DnsRefreshInitTask") {
    override fun run() {
        HttpDnsManager.refreshConfig(false)
    }
}
