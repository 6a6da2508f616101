package resolver

import app.httpdns2.HttpDnsManager
import java.util.concurrent.ConcurrentHashMap

/** Resolves a host to its IP addresses through the HTTP-DNS layer; null when it has no answer. */
interface HostResolver {
    fun resolve(host: String): ArrayList<String>?

    /** Resolves each host in turn (their answers go to the resolver's cache). */
    fun resolve(hosts: List<String>) {
        hosts.forEach { resolve(it) }
    }
}

/** Asks the HTTP-DNS SDK each time. */
class HostResolverV1 : HostResolver {
    override fun resolve(host: String): ArrayList<String>? = HttpDnsManager.getIps(host)?.let { ArrayList(it) }
}

/** Asks the HTTP-DNS SDK and keeps each answer for [ttlMs], so repeated lookups need no call. */
class HostResolverV2(private val ttlMs: Long = 60_000L) : HostResolver {
    private class Entry(val ips: ArrayList<String>, val time: Long)

    private val cache = ConcurrentHashMap<String, Entry>()
    private val source = HostResolverV1()

    override fun resolve(host: String): ArrayList<String>? {
        val now = System.currentTimeMillis()
        cache[host]?.takeIf { now - it.time < ttlMs }?.let { return ArrayList(it.ips) }
        val ips = source.resolve(host) ?: return null
        if (ips.isNotEmpty()) cache[host] = Entry(ArrayList(ips), now)
        return ips
    }
}
