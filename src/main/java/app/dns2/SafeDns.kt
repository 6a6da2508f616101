/*
 * Resolves hostnames with OkHttp's system resolver, but logs any lookup failure and returns an
 * empty list instead of throwing.
 */
package app.dns2

import app.log.LoggerFacade
import java.net.InetAddress
import okhttp3.Dns

class SafeDns : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        return try{
            Dns.SYSTEM.lookup(hostname)
        }catch (err: Throwable) {
            LoggerFacade.error("SafelyDns") { "[lookup] ${hostname} error: ${err.message}"}
            arrayListOf()
        }
    }

    companion object {

    }
}
