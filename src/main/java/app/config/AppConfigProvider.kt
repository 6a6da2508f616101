package app.config

import android.content.Intent
import app.httpdns.HttpDnsClientFactory
import dnsconfig.ConfigProvider
import network.ip.ConfigDecoder
import network.ip.DnsLogHolder
import okhttp3.Headers.Companion.toHeaders
import okhttp3.HttpUrl
import okhttp3.Request

/**
 * Reads the result a closed page handed back in its result intent: the navigator's "data" extra
 * (navigation.RouteNavigator.pop), else a React page's "PushForResultPlugin_Response".
 */
class AppConfigProvider(private val intent: Intent?) {
    fun readResult(): String? =
        intent?.getStringExtra("data") ?: intent?.getStringExtra("PushForResultPlugin_Response")

    /**
     * Asks the HTTP-DNS servers the provider knows, in turn, for their config ("https://<server>/config", through
     * HttpDnsClientFactory's client) and hands the first answer to the provider. A refresh that is not forced waits
     * for the query interval the last config gave.
     */
    object Refresher {
        @Volatile
        private var nextQuery = 0L

        fun refresh(provider: ConfigProvider, force: Boolean) {
            if (!force && System.currentTimeMillis() < nextQuery) return
            val client = HttpDnsClientFactory.client ?: return
            for (ip in provider.serverIps.orEmpty()) {
                try {
                    val url = HttpUrl.Builder().scheme("https").host(ip).addPathSegment("config").build()
                    val request = Request.Builder().url(url)
                        .headers(HttpDnsClientFactory.buildHeaders(url.toString()).toHeaders()).build()
                    val text = client.newCall(request).execute()
                        .use { if (it.isSuccessful) it.body?.string() else null } ?: continue
                    val config = ConfigDecoder.decode(text)
                    provider.update(config, false)
                    nextQuery = System.currentTimeMillis() + config.configQueryIntervalSecond * 1000L
                    return
                } catch (e: Exception) {
                    DnsLogHolder.log("ConfigRefresher", "config from $ip failed: ${e.message}")
                }
            }
        }
    }
}
