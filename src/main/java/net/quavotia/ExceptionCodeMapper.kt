/*
 * Maps an Exception to an integer error code through the toErrorCode extension. The extension is
 * declared inside the object, so callers bring it into scope from ExceptionCodeMapper before
 * calling it on an exception.
 */
package net.quavotia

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
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException

/**
 * Utility to map common exceptions to a numeric error code.
 */
object ExceptionCodeMapper {

    // ========================================================================
    // 异常转错误码
    // ========================================================================

    fun Exception.toErrorCode(): Int {
        // The when takes the first matching branch. BindException, ConnectException,
        // NoRouteToHostException and PortUnreachableException subclass SocketException, so they
        // sit above its code 6. The three SSL subclasses sit above SSLException's 10. Any other
        // exception gives 16.
        return when (this) {
            is BindException -> 17
            is ConnectException -> 1
            is NoRouteToHostException -> 3
            is PortUnreachableException -> 4
            is SocketException -> 6
            is HttpRetryException -> 2
            is ProtocolException -> 5
            is SocketTimeoutException -> 7
            is UnknownHostException -> 8
            is UnknownServiceException -> 9
            is ConnectionShutdownException -> 14
            is StreamResetException -> 15
            is SSLHandshakeException -> 11
            is SSLKeyException -> 13
            is SSLProtocolException -> 12
            is SSLException -> 10
            else -> 16
        }
    }
}
