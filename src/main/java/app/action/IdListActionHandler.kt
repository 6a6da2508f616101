/*
 * Parses get-idlist action responses and delivers them by request id. decode reads the full array,
 * logs the id and pairs it with the message, and lets IOException reach its caller;
 * onBytesReceived reads the first size bytes, drops the message on any failure, and otherwise
 * gives ResponseDispatcher the message plus singleton functions that pull out errcode and
 * requestid. getCommandId ties the processor to CMD_ACTION_GET_IDLIST.
 */
package app.action

import android.util.Pair
import com.dalveren.protocol.action.Command
import com.dalveren.protocol.action.ResponseActionIdList
import action2.AppRuntime
import app.tcp.BaseTcpProcessor
import app.core.message.ResponseDispatcher
import app.wire.MessageDecoder
import java.io.IOException

class IdListActionHandler : BaseTcpProcessor(), MessageDecoder<ResponseActionIdList> {


    @Throws(IOException::class)
    override fun decode(bytes: ByteArray?): Pair<String, ResponseActionIdList> {
        // With null bytes the length given to parseFrom is 0.
        return AppRuntime.wire.parseFrom(bytes, 0, bytes?.size ?: 0, ResponseActionIdList::class.java).let {
            logMessage(it.requestid)
            Pair(it.requestid, it)
        }
    }

    override fun onBytesReceived(bytes: ByteArray?, size: Int) {
        // A payload that cannot be parsed is dropped silently
        val responseActionIdList: ResponseActionIdList? = try {
            // Catching Throwable means even runtime errors from parsing end as a null result.
            AppRuntime.wire
                .parseFrom(bytes, 0, size, ResponseActionIdList::class.java)
        } catch (e: Throwable) {
            null
        }

        responseActionIdList?.let {
            ResponseDispatcher.dispatchResponse(
                it.requestid,
                it,
                IdListErrCodeExtractor.instance,
                IdListRequestIdExtractor.instance
            )
        }
    }

    class IdListErrCodeExtractor private constructor() :
        Function1<ResponseActionIdList, Int?> {

        override fun invoke(response: ResponseActionIdList): Int? {
            return response.errcode
        }

        companion object {
            val instance = IdListErrCodeExtractor()
        }
    }

    /**
     * Only instance can exist, since the constructor is private.
     */
    class IdListRequestIdExtractor private constructor() :
        Function1<ResponseActionIdList, String> {

        override fun invoke(response: ResponseActionIdList): String {
            return response.requestid
        }

        companion object {
            val instance = IdListRequestIdExtractor()
        }
    }

    override fun getCommandId(): Int {
        return Command.CMD_ACTION_GET_IDLIST.value
    }
}
