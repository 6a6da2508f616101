package com.dalveren.android.network.impl

import app.AppContextHolder
import app.config4.DriverConfigApi
import app.cronet.queue.HttpConfig
import backend.DriverServer
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The network service's client stack against the server stand-in: a Retrofit call and the cookie store. */
@RunWith(RobolectricTestRunner::class)
class NetworkServiceTest {

    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun retrofitClientFetchesTheConfigsAndCookiesAreKeptPerUrl() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        server.config.addProperty("push_ping_internal", 30)
        val service = NetworkService()
        service.init(app, HttpConfig())

        val api = service.getRetrofitClient(server.url()).create(DriverConfigApi::class.java)
        val response = api.fetchConfigs(1, "1.0.0").execute().body()!!
        assertEquals(0, response.code)
        assertEquals(server.config.toString(), response.data)
        assertEquals("1", server.requests.last().query["platform"])

        service.setCookieString(server.url(), listOf("SPC_F=abc"))
        assertEquals(listOf("abc"), service.getCookies(server.url()).map { it.value })
    }
}
