/*
 * Runs one login step that sends a ToB token-login request over the TCP core connection and
 * suspends until a reply is turned into a ResponseTobTokenLogin. next() calls fireImpl(), which
 * first checks the device network and the core-server link, then sends the request with a
 * LoginCallback that holds the continuation. The callback checks the server error code, user id
 * and token, then fetches an offline token on a background coroutine. On success it initialises
 * services and saves the login token on the main dispatcher. Every failure path instead resumes
 * with a built error response rather than throwing.
 */
package app.flow

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import app.AppContextHolder
import app.api.ApiResult
import app.coroutines.AppDispatchers
import app.error5.ErrorReporter
import app.errormonitor.AppErrorReporter
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginScope
import app.login.LoginServiceHelper
import app.network.debug.PacketLogger
import app.network4.NetworkUtils2
import action2.AppRuntime
import callback2.MessageCallback
import com.garena.tcpcore.exception.TCPError
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin
import com.dalveren.foody.driver.login.tob.protocol.TobTokenLoginRequest
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.reflect.KClass
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import report.EventReporter

class ToBTokenLoginFlow(val inputs: LoginParams) : LoginStep<ResponseTobTokenLogin?> {

    companion object {

        private const val TAG = "ToBTokenLoginFlow"

        // Tokens are never written to logs in clear text
        private fun maskToken(token: Any?): String = if (token == null) "null" else "***"
    }

    /**
     * Set only by next(); reading isComplete, value or isCancelled before next() has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var result: ResponseTobTokenLogin

    /**
     * Returns true for this class and for TobLogoutFlow, so a lookup by either class matches this
     * step.
     */
    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean {
        return clz == ToBTokenLoginFlow::class || clz == TobLogoutFlow::class
    }

    /**
     * Without a device network or a core-server connection it sends nothing and returns a built
     * response with the TIMEOUT ordinal as errcode and an empty requestid. Otherwise it suspends
     * until LoginCallback resumes the continuation.
     */
    suspend fun fireImpl(): ResponseTobTokenLogin {
        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.get())) {
            LoggerFacade.warn(TAG) { "fireImpl() >>> network not available" }
            AppErrorReporter.reportLogin("5")
            return ResponseTobTokenLogin.Builder()
                .requestid("")
                .errcode(TCPError.TIMEOUT.ordinal)
                .debug_msg("network not available")
                .build()
        }
        if (!AppRuntime.isConnected()) {
            LoggerFacade.warn(TAG) { "fireImpl() >>> core server not connected" }
            AppErrorReporter.reportLogin("1")
            return ResponseTobTokenLogin.Builder()
                .requestid("")
                .errcode(TCPError.TIMEOUT.ordinal)
                .debug_msg("core server not connected")
                .build()
        }
        // The send and the info log both run inside the block before suspension, and the reply
        // arrives later on a worker thread through the callback.
        return suspendCoroutine { continuation ->
            val request = TobTokenLoginRequest(inputs.clientId, inputs.nonce, inputs.lastToken)
            // Only lastToken is masked; clientId and nonce are logged as they are.
            PacketLogger.logVerbose("TOB_TOKEN_LOGIN : client_id:${inputs.clientId} nonce:${inputs.nonce} last_token:${maskToken(inputs.lastToken)}")
            request.send(LoginCallback(request, continuation))
            LoggerFacade.info(TAG) {
                "fireImpl() >>> [${request.header()?.buildKey()}] send client stats cmd:$inputs"
            }
        }
    }

    @AnyThread
    override suspend fun next(): LoginStep<ResponseTobTokenLogin?> {
        // Stores the outcome and returns this same step, so the caller reads the outcome through
        // value and the status properties.
        result = fireImpl()
        return this
    }

    override val isComplete: Boolean
        get() = TCPError.TIMEOUT.ordinal == result.errcode

    override val value: ResponseTobTokenLogin
        get() = result

    override val isCancelled: Boolean
        get() = TCPError.NONE.ordinal == result.errcode

    /**
     * Each branch of onError and onResponse resumes the continuation on exactly one path and then
     * stops, because a suspendCoroutine continuation may be resumed only once.
     */
    inner class LoginCallback(
        private val request: TobTokenLoginRequest,
        private val continuation: Continuation<ResponseTobTokenLogin>
    ) : MessageCallback<ResponseTobTokenLogin> {

        @WorkerThread
        override fun onError(error: ApiResult?) {
            LoggerFacade.error(TAG) { "onFailure() >>> get response failure, code:${error?.code}, msg:${error?.message}" }
            // The report message is the error code as text, or an empty string when there is no
            // error or code.
            EventReporter.sendReport(80100005, msg = error?.code?.toString() ?: "")
            AppErrorReporter.reportLogin("5")
            ErrorReporter.report(IOException("TobLoginCmdFailed"), "errorCode: ${error?.code} errorMsg: ${error?.message}")
            // errcode falls back to the UNKNOWN ordinal when the error or its code is null, and
            // the message fills both debug_msg and err_message.
            val response = ResponseTobTokenLogin.Builder()
                .requestid("")
                .errcode(error?.code ?: TCPError.UNKNOWN.ordinal)
                .debug_msg(error?.message)
                .err_message(error?.message)
                .build()
            continuation.resume(response)
        }

        @WorkerThread
        override fun onResponse(response: ResponseTobTokenLogin) {
            // Any server errcode other than NONE is handed back to the caller unchanged.
            if (TCPError.NONE.ordinal != response.errcode) {
                LoggerFacade.warn(TAG) {
                    "onSuccess() >>> response.code not OK, code[${response.errcode}] msg:${response.debug_msg}"
                }
                EventReporter.sendReport(80100005, msg = response.errcode?.toString() ?: "")
                AppErrorReporter.reportLogin("5")
                continuation.resume(response)
                return
            }

            val account = response.tob_account
            // A missing account or user id becomes -1, which the uid check below rejects.
            val userId = account?.userid ?: -1
            // The phone number is saved before the uid and token checks, so it is stored even when
            // login then fails, and saved as an empty string when absent.
            LoginRepository.savePhoneNumber(account?.phone.orEmpty())

            val tobToken = response.tob_token
            val tocToken = response.toc_token
            // Zero or negative ids are rejected, and requestid comes from the request header key
            // so the failure can be matched to the request.
            if (userId <= 0) {
                val errLogMsg = "invalid uid[$userId]"
                LoggerFacade.warn(TAG) { "onSuccess() >>> $errLogMsg" }

                AppErrorReporter.reportLogin("5")
                val response = ResponseTobTokenLogin.Builder()
                    .requestid(request.header()?.buildKey())
                    .errcode(TCPError.UNKNOWN.ordinal)
                    .debug_msg("invalid uid[$userId]")
                    .build()
                continuation.resume(response)
                return
            }

            // A blank token in the reply is let through only when the data store already holds a
            // non-blank ToB token.
            if (tobToken.isNullOrBlank()) {
                val cacheTobToken = LoginRepository.getDataStore().getTobToken()
                if (cacheTobToken.isNullOrBlank()) {
                    LoggerFacade.warn(TAG) {
                        "onSuccess() >>> neither local nor rsp had tob token"
                    }
                    EventReporter.sendReport(80100006)
                    AppErrorReporter.reportLogin("5")
                    val response = ResponseTobTokenLogin.Builder()
                        .requestid(request.header()?.buildKey())
                        .errcode(TCPError.UNKNOWN.ordinal)
                        .debug_msg("neither local nor rsp had tob token")
                        .build()
                    continuation.resume(response)
                    return
                }
            }
            // The rest runs in GlobalScope on the background dispatcher, so onResponse returns at
            // once and the caller stays suspended until this coroutine resumes it.
            GlobalScope.launch(AppDispatchers.background()) {
                val authTokenErrCode =
                    OfflineTokenHelper.fetchOfflineToken(tobToken)
                // Any result other than OK yields an UNKNOWN-coded response whose debug_msg
                // carries the offline-token error code.
                if (authTokenErrCode != OfflineTokenHelper.ErrCode.OK.value) {
                    AppErrorReporter.reportLogin("8")
                    val errLogMsg =
                        "refresh offline token in ToBTokenLoginFlow failed errorCode: ${authTokenErrCode}"
                    val response = ResponseTobTokenLogin.Builder()
                        .requestid(request.header()?.buildKey())
                        .errcode(TCPError.UNKNOWN.ordinal)
                        .debug_msg(errLogMsg)
                        .build()
                    continuation.resume(response)
                    LoggerFacade.error(TAG) { "onSuccess() >>> $errLogMsg" }
                    return@launch
                } else {

                    // The session refresh is started before switching to the main dispatcher for
                    // service setup and token storage.
                    LoginServiceHelper.refreshSessionAsync(true)

                    withContext(AppDispatchers.main()) {
                        //initialize service
                        LoginServiceHelper.initialize()

                        //success ，save login token
                        LoginRepository.saveLoginToken(tobToken, userId)
                        LoggerFacade.debug(TAG) {
                            "onSuccess() >>> response success, user_id[$userId] tob_token[${maskToken(tobToken)}] toc_token[${maskToken(tocToken)}]"
                        }

                        LoginScope.ensureActive()
                        // Resumes with the server's own reply, not a rebuilt one, so the caller
                        // receives every field the server sent.
                        continuation.resume(response)
                    }

                }
            }
        }
    }
}
