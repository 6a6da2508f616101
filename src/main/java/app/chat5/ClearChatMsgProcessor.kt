/*
 * Handles responses to the clear-chat-messages command in the same way. Raw bytes are parsed into
 * a common response and routed by request id to ResponseDispatcher, with extractors for the error
 * code and request id. A parse failure in onBytesReceived ends the call quietly, while a failure
 * in decode propagates to its caller.
 */
package app.chat5

import android.util.Pair
import action2.AppRuntime
import app.core.message.ResponseDispatcher
import app.tcp.BaseTcpProcessor
import app.wire.MessageDecoder
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon

class ClearChatMsgProcessor : BaseTcpProcessor(), MessageDecoder<ResponseCommon> {
    override fun decode(bytes: ByteArray?): Pair<String, ResponseCommon?> {
        val msg = AppRuntime.getWire().parseFrom(bytes, 0, bytes?.size ?: 0, ResponseCommon::class.java)
        logMessage(msg.requestid)
        return Pair(msg.requestid, msg)
    }

    override fun onBytesReceived(bytes: ByteArray?, len: Int) {
        // Only bytes 0 until len are parsed; a null result or an exception returns without
        // dispatching.
        val data = runCatching {
            AppRuntime.getWire().parseFrom(bytes, 0, len, ResponseCommon::class.java)
        }.getOrNull() ?: return
        ResponseDispatcher.dispatchResponse(
            data.requestid,
            data,
            { common: ResponseCommon -> common.errcode },
            { common: ResponseCommon -> common.requestid }
        )
    }

    override fun getCommandId(): Int {
        return Command.CMD_CLEAR_CHAT_MSG.value
    }
}
