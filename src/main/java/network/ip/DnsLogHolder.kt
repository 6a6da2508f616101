package network.ip

import preload.config.DnsLogCallback

/** The DNS layer's log: debug lines only while [debug] is on, reports (slow lookups) always. */
object DnsLogHolder {
    @Volatile
    var debug = false

    @Volatile
    private var logger: DnsLogCallback? = null

    fun setLogger(callback: DnsLogCallback?) {
        logger = callback
    }

    fun log(tag: String, message: String?) {
        if (debug) logger?.logDebug(tag, message)
    }

    fun report(message: String) {
        logger?.logError("DNSReport", message)
    }
}
