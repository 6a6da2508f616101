package action2

import android.content.Context
import app.net.config.CookieItem
import app.net.config.HeaderItem
import backend.DriverServer
import com.dalveren.protocol.ServerInfo
import com.dalveren.protocol.action.AppType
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
}
