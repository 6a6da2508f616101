/*
 * Handles replies to the get-chat-message command, which getCommandId selects. decode parses a
 * full array into ResponseChatMsg keyed by request id, and onBytesReceived parses len bytes and
 * forwards the result to ResponseDispatcher.
 */
package app.chat5

import android.util.Pair
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseChatMsg
import app.tcp.BaseTcpProcessor
import app.core.message.ResponseDispatcher
import action2.AppRuntime
import app.wire.MessageDecoder
import java.io.IOException

/**
 * 获取消息的处理
 */
class ChatMsgHandler : BaseTcpProcessor(), MessageDecoder<ResponseChatMsg> {

    @Throws(IOException::class)
    override fun decode(bytes: ByteArray?): Pair<String?, ResponseChatMsg> {
        // A null input is parsed as length 0, and failures propagate as declared.
        val response = AppRuntime.wire.parseFrom(
            bytes,
            0,
            bytes?.size ?: 0,
            ResponseChatMsg::class.java
        )
        logMessage(response.requestid)
        return Pair(response.requestid, response)
    }

    override fun onBytesReceived(data: ByteArray?, len: Int) {
        // Any parse failure becomes null and returns early, so nothing is dispatched.
        val response = kotlin.runCatching {
            AppRuntime.wire.parseFrom(
                data,
                0,
                len,
                ResponseChatMsg::class.java
            )
        }.getOrNull() ?: return
        // Unlike decode, this path calls no logMessage before dispatching.
        ResponseDispatcher.dispatchResponse(
            response.requestid, response, { it.errcode },
            { it.requestid }
        )
    }

    override fun getCommandId(): Int {
        return Command.CMD_GET_CHATMSG.value
    }
}
