package preload.config

/** Where the DNS layer's log lines go. */
interface DnsLogCallback {
    fun logError(tag: String, e: String?)

    fun logDebug(tag: String, message: String?)
}
