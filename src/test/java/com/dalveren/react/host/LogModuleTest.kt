package com.dalveren.react.host

import app.AppContextHolder
import app.data.DateRange
import app.data.SdkConfig
import app.log.LoggerFacade
import app.react2.ShopeeReactPackage
import app.services.AppLogger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class], application = android.app.Application::class)
class LogModuleTest {
    private val lines = mutableListOf<String>()

    @After
    fun quiet() = LoggerFacade.setDelegate(Recorder(mutableListOf()))

    @Test
    fun gaLoggerWritesThePagesLinesToTheAppLog() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        LoggerFacade.setDelegate(Recorder(lines))
        val host = ReactJsHost(app, listOf(ShopeeReactPackage()))

        assertEquals("""{"error":0}""", host.call("GALogger", "log", """{"tag":"home","data":{"step":2}}""").resolved)
        assertEquals(0, host.call("GALogger", "logW", "home", "slow render").resolved)
        assertEquals("""{"error":1,"errorMessage":"Tag is required"}""", host.call("GALogger", "log", """{"data":{}}""").resolved)

        assertEquals(listOf("I home {\"step\":2}", "W home slow render"), lines)
    }

    private class Recorder(val lines: MutableList<String>) : AppLogger {
        override fun init(config: SdkConfig) = Unit
        override fun debug(tag: String, stringProvider: () -> String) { lines += "D $tag ${stringProvider()}" }
        override fun error(tag: String, stringProvider: () -> String) { lines += "E $tag ${stringProvider()}" }
        override fun info(tag: String, stringProvider: () -> String) { lines += "I $tag ${stringProvider()}" }
        override fun warn(tag: String, stringProvider: () -> String) { lines += "W $tag ${stringProvider()}" }
        override fun verbose(tag: String, stringProvider: () -> String) { lines += "V $tag ${stringProvider()}" }
        override fun sendLog(logCollectMsg: DateRange) = Unit
        override fun setUploadUrl(uploadUrl: String) = Unit
    }
}
