/*
 * Handles replies to the chat-message command, which getCommandId selects, reading each as
 * ResponseCommon. decode parses a whole array and pairs it with its request id, and
 * onBytesReceived parses len bytes and forwards the result to ResponseDispatcher.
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
 * 聊天消息命令的处理
 */
class GarvaTiaHandler : BaseTcpProcessor(), MessageDecoder<ResponseCommon> {
    @Throws(IOException::class)
    override fun decode(bytes: ByteArray?): Pair<String?, ResponseCommon> {
        // Null input parses as length 0, and exceptions propagate.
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
        // Any exception turns into null and drops the packet silently.
        val response = kotlin.runCatching {
            AppRuntime.wire.parseFrom(
                data,
                0,
                len,
                ResponseCommon::class.java
            )
        }.getOrNull() ?: return
        // The errcode and requestid extractors are supplied, but logMessage is not called here.
        ResponseDispatcher.dispatchResponse(
            response.requestid, response,
            { it.errcode }, { it.requestid }
        )
    }

    override fun getCommandId(): Int {
        return Command.CMD_CHAT_MSG.value
    }
}
