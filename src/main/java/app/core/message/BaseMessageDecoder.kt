/*
 * Strips the leading two bytes from a raw payload, hands the rest to parse, and passes the
 * resulting string-and-message pair to onMessage.
 */
package app.core.message

import android.util.Pair
import app.wire.MessageDecoder
import com.squareup.wire.Message
import java.io.IOException

abstract class BaseMessageDecoder<T : Message> : ServiceMessageCallback<T>, MessageDecoder<T> {
    @Throws(IOException::class)
    fun handle(data: ByteArray) {
        val pair = parseBody(data)
        onMessage(pair.first, pair.second)
    }

    /**
     * Returns parse's pair unchanged; input shorter than two bytes makes copyOfRange throw before
     * parse runs.
     */
    @Throws(IOException::class)
    fun parseBody(data: ByteArray): Pair<String, T> {
        // the first two bytes are skipped before parsing
        val pair = parse(data.copyOfRange(2, data.size))
        return pair
    }
}
