package com.dalveren.android.network.impl

import app.AppContextHolder
import app.cronet.queue.HttpConfig
import backend.DriverServer
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The network service's client stack against the server stand-in: the cookie store (the config fetch: AppConfigManagerTest). */
@RunWith(RobolectricTestRunner::class)
class NetworkServiceTest {

    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun cookiesAreKeptPerUrl() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        val service = NetworkService()
        service.init(app, HttpConfig())

        service.setCookieString(server.url(), listOf("SPC_F=abc"))
        assertEquals(listOf("abc"), service.getCookies(server.url()).map { it.value })
    }
}
