/*
 * Handles responses to the chat-ready command. onBytesReceived parses a common response and hands
 * it to ResponseDispatcher under its request id, together with lambdas that read the error code
 * and request id. A payload that fails to parse is dropped silently. decode catches no parse
 * errors and logs the request id.
 */
package app.chat5

import android.util.Pair
import action2.AppRuntime
import app.core.message.ResponseDispatcher
import app.tcp.BaseTcpProcessor
import app.wire.MessageDecoder
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon

class ChatReadyProcessor : BaseTcpProcessor(), MessageDecoder<ResponseCommon> {
    override fun onBytesReceived(bytes: ByteArray?, len: Int) {
        // Reads only the first len bytes, not the whole array.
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

    override fun decode(bytes: ByteArray?): Pair<String, ResponseCommon?> {
        val data = AppRuntime.getWire().parseFrom(bytes, 0, bytes?.size ?: 0, ResponseCommon::class.java)
        logMessage(data.requestid)
        return Pair(data.requestid, data)
    }

    override fun getCommandId(): Int = Command.CMD_CHAT_READY.value
}
