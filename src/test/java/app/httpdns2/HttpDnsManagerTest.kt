package app.httpdns2

import app.dns2.HttpDnsInitTask
import backend.DriverServer
import kv.cache.PreferencesCache
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HTTP-DNS as the start sets it up: hosts resolved in the background, requests to them marked, answers kept. */
@RunWith(RobolectricTestRunner::class)
class HttpDnsManagerTest {

    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    private fun call(client: OkHttpClient, url: String) = client.newCall(Request.Builder().url(url).build()).execute().close()

    private fun awaitIps(host: String): List<String>? {
        val deadline = System.currentTimeMillis() + 5000
        var ips = HttpDnsManager.getIps(host)
        while (ips.isNullOrEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ips = HttpDnsManager.getIps(host)
        }
        return ips
    }

    @Test
    fun requestsToAResolvedHostAreMarkedAndTheAnswerIsKept() {
        if (!HttpDnsManager.isAvailable()) HttpDnsInitTask.run()
        assertTrue(HttpDnsManager.isAvailable())
        val client = OkHttpClient.Builder().addInterceptor(HttpDnsManager.interceptor!!).dns(HttpDnsManager.DNS!!).build()

        // the first request finds no answer yet: it goes out unmarked and the host is resolved meanwhile
        call(client, server.url() + "api/driver/timestamp")
        assertNull(server.requests.last().header("SHOPEE_HTTP_DNS_MODE"))
        assertEquals(listOf("127.0.0.1"), awaitIps("127.0.0.1"))

        call(client, server.url() + "api/driver/timestamp")
        assertEquals("1", server.requests.last().header("SHOPEE_HTTP_DNS_MODE"))
        // the answer is kept in the app's store for the next start
        assertNotNull(PreferencesCache.instance.getPreferences("HttpDNS").getString("httpdns_127.0.0.1", null))

        // localhost is left to the system resolver and never marked
        call(client, server.url().replace("127.0.0.1", "localhost") + "api/driver/timestamp")
        assertNull(server.requests.last().header("SHOPEE_HTTP_DNS_MODE"))
    }
}
