/*
 * Handles the server's reply to the set-chat-last-read command, which getCommandId binds this
 * handler to. decode parses a whole byte array into ResponseCommon and pairs it with its request
 * id. onBytesReceived parses a received buffer and forwards it to ResponseDispatcher.
 */
package app.chat5

import android.util.Pair
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseCommon
import app.tcp.BaseTcpProcessor
import app.core.message.ResponseDispatcher
import action2.AppRuntime
import app.wire.MessageDecoder
import java.io.IOException

/**
 * 设置消息已读的处理
 */
class ChatLastReadHandler : BaseTcpProcessor(), MessageDecoder<ResponseCommon> {

    @Throws(IOException::class)
    override fun decode(bytes: ByteArray?): Pair<String?, ResponseCommon> {
        // A null array is parsed with length 0, and parse errors propagate to the caller.
        val response = AppRuntime.wire.parseFrom(
            bytes,
            0,
            bytes?.size ?: 0,
            ResponseCommon::class.java
        )
        logMessage(response.requestid)
        return Pair(response.requestid, response)
    }

    override fun onBytesReceived(data: ByteArray?, len: Int) {
        // Only the first len bytes are read; any failure yields null and drops the packet without
        // dispatch.
        val response = kotlin.runCatching {
            AppRuntime.wire.parseFrom(
                data,
                0,
                len,
                ResponseCommon::class.java
            )
        }.getOrNull() ?: return
        logMessage(response.requestid)
        // The errcode and requestid lambdas let the dispatcher read the result and the matching
        // key.
        ResponseDispatcher.dispatchResponse(
            response.requestid, response, { it.errcode },
            { it.requestid }
        )
    }

    override fun getCommandId(): Int {
        return Command.CMD_SET_CHAT_LAST_READ.value
    }
}
