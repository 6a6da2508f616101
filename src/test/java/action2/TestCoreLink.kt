package action2

import android.content.Context
import android.os.Looper
import app.flow.ChatReadyTrigger
import app.login.LoginRepository
import app.net.config.CookieItem
import app.support2.GlobalConfig
import app.net.config.HeaderItem
import backend.DriverServer
import com.dalveren.protocol.ServerInfo
import com.dalveren.protocol.action.AppType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import request.BaseRequest
import request.GetMinAppVersionRequest

/** The core-server link set up against the server stand-in's TCP endpoint, as CoreServerInitTask sets it up from the remote config. */
object TestCoreLink {
    fun setup(context: Context, server: DriverServer) = AppRuntime.setup(context, object : AppRuntimeConfig() {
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

    /** Sets the link up, starts it, and waits until the server stand-in has its first request. */
    fun connect(context: Context, server: DriverServer) {
        setup(context, server)
        AppRuntime.start()
        waitFor { AppRuntime.isCoreServerConnected() && server.core.received.isNotEmpty() }
    }

    /** A driver logged in with the chat ready (the token login's last step), its link and HTTP calls on [server]. */
    fun loginChatReady(context: Context, server: DriverServer, driverId: Long) {
        LoginRepository.saveLoginToken("chat-session", driverId)
        GlobalConfig.mockUrl = server.url()
        connect(context, server)
        var ready = false
        GlobalScope.launch { ChatReadyTrigger().next(); ready = true }
        waitFor { ready }
    }

    /** Undoes [loginChatReady]'s link and server setting and closes the server. */
    fun close(server: DriverServer) {
        GlobalConfig.mockUrl = null
        AppRuntime.disconnect()
        server.close()
    }

    /** Runs the main looper until [what] holds (at most [seconds], 30 by default: CI's machine is slow), then asserts it. */
    fun waitFor(seconds: Int = 30, what: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(what())
    }
}
