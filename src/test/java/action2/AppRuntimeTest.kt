package action2

import android.os.Looper
import app.AppContextHolder
import app.net.config.CookieItem
import app.net.config.HeaderItem
import app.tcp.GetMinAppProcessor
import backend.DriverServer
import com.tencent.mmkv.MMKV
import com.dalveren.protocol.ServerInfo
import com.dalveren.protocol.action.AppType
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.GetMinAppversion
import com.dalveren.protocol.action.Notification
import notification3.NotificationHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import request.BaseRequest
import request.GetMinAppVersionRequest
import java.util.concurrent.CopyOnWriteArrayList

/** The core-server link against the server stand-in's TCP endpoint: the first request and a notification. */
@RunWith(RobolectricTestRunner::class)
class AppRuntimeTest {

    private val server = DriverServer().start()

    @After
    fun stop() {
        AppRuntime.disconnect()
        server.close()
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }

    @Test
    fun connectsSendsMinVersionRequestAndHandsNotificationsToTheListener() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val received = CopyOnWriteArrayList<Notification>()
        val handler = NotificationHandler()
        handler.listener = object : NotificationHandler.Listener {
            override fun onNotification(notification: Notification) {
                received.add(notification)
            }
        }
        ProcessorRegistry.registerAll(listOf(GetMinAppProcessor(), handler))
        AppRuntime.setup(RuntimeEnvironment.getApplication(), object : AppRuntimeConfig() {
            override fun servers() = listOf(ServerInfo("VN", server.core.address()))
            override fun appType() = AppType.APP_TYPE_SHOPEEFOOD_DRIVER.ordinal
            override fun cookies(): List<CookieItem>? = null
            override fun headers(): List<HeaderItem>? = null
            override fun partnerApiAddress() = "partner.api.invalid:20443"
            override fun autoReconnectTime() = 60_000L
            override fun tcpPingIntervalSeconds() = 30L
            override fun requestTimeOut() = 3000
            override fun request(): BaseRequest = GetMinAppVersionRequest()
            override fun countryCode() = "VN"
            override fun isPinningDisabled() = false
            override fun isDebugAllowed() = false
            override fun isSslEnabled() = false
            override fun logPrefix() = "test-"
            override fun errorHandler() = object : AppRuntime.ErrorHandler {
                override fun onError(throwable: Throwable, customMsg: String?) {}
            }
        })
        AppRuntime.start()
        waitFor { AppRuntime.isCoreServerConnected() && server.core.received.isNotEmpty() }

        val first = server.core.received[0]
        assertEquals(Command.CMD_GET_MIN_APPVERSION.value, first.header.cmd)
        assertEquals("vn", first.header.country_id)
        val minVersion = AppRuntime.wire().parseFrom(first.body, GetMinAppversion::class.java)
        assertEquals("VN", minVersion.country)

        assertEquals(1, server.core.notify(105, "force_logout", "{\"reason\":1}"))
        waitFor { received.isNotEmpty() }
        assertEquals(105, received[0].noticode)
        assertEquals("force_logout", received[0].task_name)
        assertEquals("{\"reason\":1}", received[0].custom_data)
    }
}
