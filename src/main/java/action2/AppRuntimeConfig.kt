package action2

import app.net.config.CookieItem
import app.net.config.HeaderItem
import com.dalveren.protocol.ServerInfo
import request.BaseRequest

/**
 * What the app tells AppRuntime about the core-server connection (CoreServerInitTask): where to
 * connect, how long to wait, and the request sent first on each connection.
 */
abstract class AppRuntimeConfig {
    abstract fun servers(): List<ServerInfo>

    abstract fun appType(): Int

    abstract fun cookies(): List<CookieItem>?

    abstract fun headers(): List<HeaderItem>?

    /** host:port used when no server of servers() serves the country. */
    abstract fun partnerApiAddress(): String

    abstract fun autoReconnectTime(): Long

    abstract fun tcpPingIntervalSeconds(): Long

    abstract fun requestTimeOut(): Int

    /** The request sent first on each new connection. */
    abstract fun request(): BaseRequest

    abstract fun countryCode(): String

    abstract fun isPinningDisabled(): Boolean

    abstract fun isDebugAllowed(): Boolean

    abstract fun isSslEnabled(): Boolean

    abstract fun logPrefix(): String

    abstract fun errorHandler(): AppRuntime.ErrorHandler

    fun country(): String = countryCode()
}
