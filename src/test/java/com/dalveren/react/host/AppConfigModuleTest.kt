package com.dalveren.react.host

import app.init4.ConfigInitTask
import app.support2.GlobalConfig
import backend.DriverServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What JS reads of the remote config the start fetches (AppConfig). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class AppConfigModuleTest {
    private val server = DriverServer().start().also { GlobalConfig.mockUrl = it.url() }
    private val host = appReactHost()

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun appConfigAnswersAKeyOfTheConfigTheStartFetches() {
        server.config.addProperty("push_ping_internal", 30)
        // The start's config task asks the server; JS asks while the fetch may still run, and waits for it.
        ConfigInitTask.instance.run()

        host.call("AppConfig", "getAppConfig", """{"type":"push_ping_internal"}""")
        assertEquals("""{"type":"push_ping_internal","value":30}""", host.awaitAnswer(10_000)!!.resolved)

        host.call("AppConfig", "getRawAppConfig")
        val raw = host.awaitAnswer(10_000)!!.resolved as String
        assertTrue(raw, raw.contains("\"push_ping_internal\":30"))
    }
}
