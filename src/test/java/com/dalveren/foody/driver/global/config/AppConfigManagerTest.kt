package com.dalveren.foody.driver.global.config

import app.AppContextHolder
import app.config4.BaseCallback
import app.config4.ConfigHolder
import app.cronet.queue.HttpConfig
import app.servicelocator.ServiceLoader
import backend.DriverServer
import com.dalveren.android.network.service.INetworkService
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Remote config: fetched from api/driver/configs through the network service, applied, kept and restored. */
@RunWith(RobolectricTestRunner::class)
class AppConfigManagerTest {

    private val server = DriverServer().start()

    @After
    fun stop() = server.close()

    @Test
    fun fetchedConfigIsAppliedToListenersAndRestoredByTheNextManager() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        ServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        server.config.addProperty("push_ping_internal", 30)
        server.config.add("core_server", com.google.gson.JsonParser.parseString(
            """{"servers":[{"country":"VN","url":"127.0.0.1:${server.core.port()}"}]}"""))

        val manager = ConfigHolder.getConfigManager()
        var completed = 0
        manager.register(object : BaseCallback { override fun onComplete() { completed++ } })
        runBlocking { manager.requestConfigsSafely(server.url(), 1, "1.0.0") }

        assertEquals(1, completed)
        assertEquals(30L, manager.config.pushPingInternal)
        assertEquals("127.0.0.1:${server.core.port()}", manager.config.coreServerConfig.servers.single().url)
        assertEquals("1.0.0", server.requests.last().query["app_version"])
        // A manager made later (the next launch) starts from the kept copy.
        assertEquals(30L, AppConfigManager().config.pushPingInternal)
    }
}
