/*
 * Sends a logout request for a client and token pair and exposes the reply as a login step. next()
 * calls sendLogout(), which returns a local error response when the network or core server is
 * unavailable, and otherwise suspends until LogoutCallback resumes it with a response. The stored
 * result then backs value, isComplete and isCancelled, so they are only readable after next()
 * returns.
 */
package app.flow

import kotlin.reflect.KClass
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import app.api.ApiResult
import app.AppContextHolder
import app.log.LoggerFacade
import app.network.debug.PacketLogger
import app.network4.NetworkUtils2
import action2.AppRuntime
import callback2.MessageCallback
import com.garena.tcpcore.exception.TCPError
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobLogout
import com.dalveren.foody.driver.login.tob.protocol.TobLogoutRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Tob token logout flow
 */
class TobLogoutFlow(private val inputs: TobLogoutInputs) : LoginStep<ResponseTobLogout> {

    /**
     * Assigned only by next(); reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var result: ResponseTobLogout

    /**
     * True for this class and for ToBTokenLoginFlow, false for every other step class.
     */
    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean {
        if (clz == TobLogoutFlow::class) return true
        if (clz == ToBTokenLoginFlow::class) return true
        return false
    }

    @AnyThread
    override suspend fun next(): LoginStep<ResponseTobLogout> {
        result = sendLogout()
        return this
    }

    /**
     * Checks the device network first, then the core server; each failure returns an empty key
     * with a TCPError ordinal as errcode and sends nothing.
     */
    suspend fun sendLogout(): ResponseTobLogout {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.appContext)) {
            LoggerFacade.warn(TAG) { "fireImpl() >>> network not available" }
            return ResponseTobLogout("", TCPError.TIMEOUT.ordinal, "network not available")
        }

        if (!AppRuntime.isCoreServerConnected()) {
            LoggerFacade.warn(TAG) { "fireImpl() >>> core server not connected" }
            return ResponseTobLogout("", TCPError.UNKNOWN.ordinal, "core server not connected")
        }
        // Suspends until the callback attached to the request resumes the continuation.
        return suspendCoroutine { cont ->
            val req = TobLogoutRequest(inputs.clientId, inputs.tobToken)
            PacketLogger.logVerbose("TOB_TOKEN_LOGOUT : client_id:" + inputs.clientId)
            req.callback = LogoutCallback(req, cont)
            LoggerFacade.info(TAG) { "fireImpl() >>> [${req.key?.buildKey()}] send client stats cmd:client_id:${inputs.clientId}" }
        }
    }

    /**
     * Matches the TIMEOUT ordinal, the same errcode the offline branch returns.
     */
    override val isComplete: Boolean
        get() = TCPError.TIMEOUT.ordinal == result.errcode

    /**
     * True when errcode equals the NONE ordinal.
     */
    override val isCancelled: Boolean
        get() = TCPError.NONE.ordinal == result.errcode

    override val value: ResponseTobLogout
        get() = result

    companion object {
        private const val TAG = "ToBTokenLogoutFlow"
    }

    /**
     * Error callbacks become a response with the request key, the error code (UNKNOWN ordinal when
     * absent) and message.
     */
    class LogoutCallback(private val request: TobLogoutRequest, private val continuation: Continuation<ResponseTobLogout>) : MessageCallback<ResponseTobLogout> {
        @WorkerThread
        override fun onError(error: ApiResult?) {
            val msg = "get response failure, code:${error?.code}, msg:${error?.message}"
            LoggerFacade.error(TAG) { "onFailure() >>> $msg" }
            continuation.resume(ResponseTobLogout(request.key?.buildKey(), error?.code ?: TCPError.UNKNOWN.ordinal, error?.message))
        }

        @WorkerThread
        override fun onResponse(response: ResponseTobLogout) {
            LoggerFacade.info(TAG) { "onSuccess() >>> logout success, clear login params" }
            continuation.resume(response)
        }
    }
}
