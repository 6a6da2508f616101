package network.ip

/** Tells literal IP addresses from host names. */
object HostValidator {
    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
    private val IPV6 = Regex("^[0-9a-fA-F:]*:[0-9a-fA-F:.]*$")

    fun isIpAddress(host: String?): Boolean =
        !host.isNullOrEmpty() && (IPV4.matches(host) || (host.count { it == ':' } >= 2 && IPV6.matches(host)))

    /** A host that may name an HTTP-DNS server: a literal address. */
    fun isValidHost(host: String?): Boolean = isIpAddress(host)

    /** A domain the HTTP-DNS layer may resolve: a host name, not a literal address. */
    fun isValid(domain: String?): Boolean = !domain.isNullOrBlank() && !isIpAddress(domain)
}
