/*
 * Lets TLS hostname checks pass for HTTP DNS server IPs while DNS is enabled, and hands every
 * other host to the platform default verifier.
 */
package app.httpdns

import android.text.TextUtils
import app.dns.DnsManager
import network.ip.HostValidator
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

/**
 * Accepts hosts that are HTTP DNS server IPs from the config;
 * everything else goes to the default verifier.
 */

class HttpDnsHostnameVerifier : HostnameVerifier {
    companion object

    /**
     * Returns true only when DNS is enabled, the host passes HostValidator, and it exactly equals
     * a configured server IP. A null config or a null IP list gives false.
     */
    fun isTrustedHost(host: String?): Boolean {
        if (!DnsManager.config.isDnsEnabled()) {
            return false
        }
        if (HostValidator.isValidHost(host)) {
            val configData = DnsManager.getConfigProvider()
            configData?.let {
                val serverIps = it.serverIps
                serverIps?.let {
                    for (ip in serverIps) {
                        if (TextUtils.equals(ip, host)) {
                            return true
                        }
                    }
                }

            }
        }
        return false
    }

    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        if (isTrustedHost(hostname)) {
            return true
        }
        // Falls back to the default verifier, so ordinary certificate name matching still applies.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
