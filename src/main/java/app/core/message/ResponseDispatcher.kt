/*
 * Routes a decoded response or a TCP failure to the callback that RequestCallbackRegistry returns
 * for a request id. A missing body or a non-OK error code becomes an ApiResult error, and nothing
 * is sent when there is no id or no callback.
 */
package app.core.message

import app.api.ApiResult
import app.server.RequestCallbackRegistry
import com.garena.tcpcore.exception.TCPError
import com.dalveren.protocol.action.Errcode
import com.dalveren.protocol.action.ResponseCommon
import com.squareup.wire.Message

object ResponseDispatcher {

    @JvmStatic
    val emptyResp: ResponseCommon by lazy {
        ResponseCommon.Builder().errcode(Errcode.OK.value).build()
    }

    @JvmStatic
    val unknownResp: ResponseCommon by lazy {
        ResponseCommon.Builder().errcode(Errcode.UNKNOWN.value).build()
    }

    fun <T : Message> dispatchResponse(
        requestId: String?,
        data: T?,
        errorCodeParser: (T) -> Int?,
        errorMsgParser: (T) -> String,
        onSucceed: ((T) -> Unit)? = null
    ) {
        val id = requestId ?: return
        val callback = RequestCallbackRegistry.takeCallback(id) ?: return
        if (data == null) {
            // -200 is set locally because there is no message from which to parse a code.
            callback.onError(ApiResult(-200, "empty response"))
            return
        }
        val code = errorCodeParser.invoke(data)
        // A null code is treated as a failure and reported as UNKNOWN. For example, a parser
        // returning null gives ApiResult(UNKNOWN, msg).
        if (code != Errcode.OK.value || code == null) {
            callback.onError(
                ApiResult(
                    code ?: Errcode.UNKNOWN.value,
                    errorMsgParser.invoke(data)
                )
            )
            return
        }
        callback.onResponse(data)
        // Runs only on success, after the callback has already received the data.
        onSucceed?.invoke(data)
    }

    fun dispatchTcpError(requestId: String, tcpError: TCPError) {
        RequestCallbackRegistry.takeCallback(requestId)?.let { cb ->
            cb.onError(ApiResult(Errcode.UNKNOWN.value, "tcp error: $tcpError"))
        }
    }
}
