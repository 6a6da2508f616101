/*
 * Parses get-content action responses and routes each one to whoever waits on its request id.
 * decode parses the whole array, logs the request id and returns it paired with the message,
 * letting parse errors propagate; onBytesReceived parses only the first size bytes, swallows any
 * failure and hands the message to ResponseDispatcher with two shared extractor functions for its
 * error code and request id. getCommandId binds this processor to CMD_ACTION_GET_CONTENT.
 */
package app.action

import android.util.Pair
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseActionContentList
import action2.AppRuntime
import app.tcp.BaseTcpProcessor
import app.core.message.ResponseDispatcher
import app.wire.MessageDecoder
import java.io.IOException

class ContentActionHandler : BaseTcpProcessor(), MessageDecoder<ResponseActionContentList> {

    @Throws(IOException::class)
    override fun decode(bytes: ByteArray?): Pair<String, ResponseActionContentList> {
        // A null array is passed through with length 0 instead of being rejected here.
        return AppRuntime.wire.parseFrom(
            bytes,
            0,
            bytes?.size ?: 0,
            ResponseActionContentList::class.java
        ).let {
            logMessage(it.requestid)
            Pair(it.requestid, it)
        }
    }

    override fun onBytesReceived(bytes: ByteArray?, size: Int) {
        // A payload that cannot be parsed is dropped silently
        val responseActionContentList: ResponseActionContentList? = try {
            // Any Throwable is caught, not only IOException, so no parse failure leaves the
            // receive path.
            AppRuntime.wire
                .parseFrom(bytes, 0, size, ResponseActionContentList::class.java)
        } catch (e: Throwable) {
            null
        }

        responseActionContentList?.let {
            ResponseDispatcher.dispatchResponse(
                it.requestid,
                it,
                ContentErrCodeExtractor.instance,
                ContentRequestIdExtractor.instance
            )
        }
    }

    /**
     * The private constructor leaves instance as the only object of this stateless reader.
     */
    class ContentErrCodeExtractor private constructor() :
        Function1<ResponseActionContentList, Int?> {

        override fun invoke(response: ResponseActionContentList): Int? {
            return response.errcode
        }

        companion object {
            val instance = ContentErrCodeExtractor()
        }
    }

    class ContentRequestIdExtractor private constructor() :
        Function1<ResponseActionContentList, String> {

        override fun invoke(response: ResponseActionContentList): String {
            return response.requestid
        }

        companion object {
            val instance = ContentRequestIdExtractor()
        }
    }

    override fun getCommandId(): Int {
        return Command.CMD_ACTION_GET_CONTENT.value
    }
}
