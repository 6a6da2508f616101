/*
 * Maps network exceptions from java.net, javax.net.ssl and OkHttp's HTTP/2 layer to fixed integer
 * codes. The when branches are tested from top to bottom. A subclass must therefore sit above its
 * superclass, or it receives the parent's code. toErrorCodeString wraps the same lookup as a
 * decimal string and is callable as a static method from Java.
 */
package neterror

import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLProtocolException
import kotlin.jvm.JvmStatic
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException

object ErrorCodeMapper {

    private const val ERROR_CONNECT = 1
    private const val ERROR_RETRY = 2
    private const val ERROR_NOROUTE = 3
    private const val ERROR_PORT = 4
    private const val ERROR_PROTOCOL = 5
    private const val ERROR_SOCKET = 6
    private const val ERROR_SOCKET_TIMEOUT = 7
    private const val ERROR_UNKNOWN_HOST = 8
    private const val ERROR_UNKNOWN_SERVICE = 9
    private const val ERROR_SSL_ELSE = 10
    private const val ERROR_SSL_HANDSHAKE = 11
    private const val ERROR_SSL_PROTOCOL = 12
    private const val ERROR_SSL_KEY = 13
    private const val ERROR_CONN_SHUTDOWN = 14
    private const val ERROR_STREAM_RESET = 15
    private const val ERROR_UNKNOWN = 16
    private const val ERROR_BIND = 17

    /**
     * For example, an SSLHandshakeException passes every socket branch and yields 11, while a
     * plain IOException falls through to else and yields 16.
     */
    fun Exception.toErrorCode(): Int {
        return when (this) {
            // BindException is a SocketException, so it is matched first
            is BindException           -> ERROR_BIND

            is ConnectException        -> ERROR_CONNECT
            is HttpRetryException      -> ERROR_RETRY
            is NoRouteToHostException  -> ERROR_NOROUTE
            is PortUnreachableException -> ERROR_PORT
            is ProtocolException       -> ERROR_PROTOCOL
            is SocketException         -> ERROR_SOCKET
            is SocketTimeoutException  -> ERROR_SOCKET_TIMEOUT

            is UnknownHostException    -> ERROR_UNKNOWN_HOST

            is UnknownServiceException -> ERROR_UNKNOWN_SERVICE

            is ConnectionShutdownException -> ERROR_CONN_SHUTDOWN
            is StreamResetException -> ERROR_STREAM_RESET

            is SSLHandshakeException   -> ERROR_SSL_HANDSHAKE
            is SSLKeyException         -> ERROR_SSL_KEY
            is SSLProtocolException    -> ERROR_SSL_PROTOCOL
            is SSLException            -> ERROR_SSL_ELSE

            else                       -> ERROR_UNKNOWN
        }
    }

    /**
     * Returns, for example, "8" for an UnknownHostException.
     */
    @JvmStatic
    fun toErrorCodeString(exception: Exception): String {
        return exception.toErrorCode().toString()
    }
}
