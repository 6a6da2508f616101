/*
 * Runs the chat-ready handshake as one login step and exposes its ResponseCommon result. Calling
 * next() runs fireImpl and stores the response, and value, isComplete and isCancelled all read
 * that stored response. The step first checks that the network is up and the core connection is
 * live, and returns a locally built failure response if either check fails. Otherwise it sends the
 * last notification-push timestamp (seeded from the clock on first use) to ChatSessionController.
 */
package app.flow

import kotlin.reflect.KClass
import androidx.annotation.AnyThread
import app.AppContextHolder
import action2.AppRuntime
import app.chat.bridge.ChatSessionController
import app.errormonitor.AppErrorReporter
import app.log.LoggerFacade
import app.network4.NetworkUtils2
import ntp.Clock2
import com.garena.tcpcore.exception.TCPError
import com.dalveren.app.store.UISettingStore
import com.dalveren.protocol.action.ResponseCommon

class ChatReadyTrigger : LoginStep<ResponseCommon> {

    /**
     * Set only by next(), so reading value, isComplete or isCancelled before the first next()
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var result: ResponseCommon

    @AnyThread
    override suspend fun next(): LoginStep<ResponseCommon> {
        // Returns the same instance, so the caller keeps this step and reads its outcome through
        // value.
        return this.also {
            result = fireImpl()
        }
    }

    override val value: ResponseCommon
        get() = result

    /**
     * True only when errcode equals TIMEOUT's ordinal, the code fireImpl builds itself when there
     * is no network.
     */
    override val isComplete: Boolean
        get() = TCPError.TIMEOUT.ordinal == result.errcode

    /**
     * True when errcode equals NONE's ordinal.
     */
    override val isCancelled: Boolean
        get() = TCPError.NONE.ordinal == result.errcode

    override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean = false

    private suspend fun fireImpl(): ResponseCommon {
        val networkAvailable = NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())

        if (!networkAvailable) {
            AppErrorReporter.instance.reportLogin("7")
            LoggerFacade.warn("ChatReadyFlow") { "fireImpl() >>> network not available" }
            // Builds a failure response locally without touching the server, using -1 for msgid
            // and timestamp.
            return ResponseCommon.Builder()
                .msgid(-1L)
                .msg_opt(0)
                .requestid(null)
                .timestamp(-1L.toInt())
                .errcode(TCPError.TIMEOUT.ordinal)
                .build()
        }

        // Only reached when the network is up, so this case gets the UNKNOWN ordinal rather than
        // TIMEOUT.
        if (!AppRuntime.isCoreConnected()) {
            AppErrorReporter.instance.reportLogin("7")
            LoggerFacade.warn("ChatReadyFlow") { "fire() >>> core server not connected" }
            return ResponseCommon.Builder()
                .msgid(-1L)
                .msg_opt(0)
                .requestid(null)
                .timestamp(-1L.toInt())
                .errcode(TCPError.UNKNOWN.ordinal)
                .build()
        }

        // A stored value of zero or less counts as unset, so the store is seeded with the current
        // time in whole seconds and that value is sent.
        val lastTimestamp = with(UISettingStore) {
            if (lastNotiPushRcvdTs <= 0) {
                // Integer division drops the milliseconds, so 1_700_000_000_999 ms becomes
                // 1_700_000_000.
                val utc = (Clock2.currentTimeMillis() / 1000).toInt()
                lastNotiPushRcvdTs = utc
                LoggerFacade.debug("ChatReadyFlow") { "fireImpl() >>> init lastNotiPushRcvdTs by utc[$utc]" }
                utc
            } else {
                LoggerFacade.debug("ChatReadyFlow") { "fireImpl() >>> lastNotiPushRcvdTs [${UISettingStore.lastNotiPushRcvdTs}]" }
                lastNotiPushRcvdTs
            }
        }

        val response = ChatSessionController.sendChatReady(lastTimestamp)

        // Any server errcode other than NONE is reported, but the response is still returned as-is
        // for the caller to inspect.
        if (response.errcode != TCPError.NONE.ordinal) {
            AppErrorReporter.instance.reportLogin("7")
        }

        return response
    }

}
