/*
 * Handles replies to the get-chat-message-id command, which getCommandId selects. decode parses
 * the whole array into ResponseChatMsgid paired with its request id, and onBytesReceived parses
 * len bytes and forwards the result to ResponseDispatcher.
 */
package app.chat5

import android.util.Pair
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseChatMsgid
import app.tcp.BaseTcpProcessor
import app.core.message.ResponseDispatcher
import action2.AppRuntime
import app.wire.MessageDecoder
import java.io.IOException

/**
 * 获取消息id的处理
 */
class ChatMsgIdHandler : BaseTcpProcessor(), MessageDecoder<ResponseChatMsgid> {

    @Throws(IOException::class)
    override fun decode(bytes: ByteArray?): Pair<String?, ResponseChatMsgid> {
        // A null array gives length 0, and parse errors reach the caller.
        val response = AppRuntime.wire.parseFrom(
            bytes,
            0,
            bytes?.size ?: 0,
            ResponseChatMsgid::class.java
        )
        logMessage(response.requestid)
        return Pair(response.requestid, response)
    }

    override fun onBytesReceived(data: ByteArray?, len: Int) {
        // Failures are swallowed: a null result ends the call with no dispatch.
        val response = kotlin.runCatching {
            AppRuntime.wire.parseFrom(
                data,
                0,
                len,
                ResponseChatMsgid::class.java
            )
        }.getOrNull() ?: return
        // This path does not call logMessage, unlike decode.
        ResponseDispatcher.dispatchResponse(
            response.requestid, response, { it.errcode },
            { it.requestid }
        )
    }

    override fun getCommandId(): Int {
        return Command.CMD_GET_CHATMSGID.value
    }
}
