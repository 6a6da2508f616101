package com.dalveren.react.host

import app.support2.GlobalConfig
import backend.DriverServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** What JS tells the app of the driver's orders (RNNotifier) and the performance traces it asks for (GAFirebasePerf). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class])
class OrderEventModulesTest {
    private val server = DriverServer().start()
    private val host: ReactJsHost

    init {
        GlobalConfig.mockUrl = server.url()
        host = appReactHost()
    }

    @After
    fun stop() {
        GlobalConfig.mockUrl = null
        server.close()
    }

    @Test
    fun rnNotifierRefreshesTheDeliveriesWhenTheDriverAcceptsAnOrder() {
        host.call("RNNotifier", "notifyEvent", 1, """{"orderId":"A42"}""")

        val deadline = System.currentTimeMillis() + 10_000
        while (server.requests.none { it.path == "/api/driver/v2/driver-deliveries" } && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val refresh = server.requests.first { it.path == "/api/driver/v2/driver-deliveries" }
        assertEquals("1", refresh.query["filter_type"])
    }

    @Test
    fun gaFirebasePerfAnswersThatTracesAreNotImplemented() {
        val answer = host.call("GAFirebasePerf", "startTrace", """{"traceName":"open_order"}""").resolved as String

        assertTrue(answer, answer.contains("No implement"))
    }
}
