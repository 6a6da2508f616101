/*
 * Supplies, when invoked, a log message for a failed channel close.
 */
package app.obtemex

class ChannelCloseLog(private val cause: Throwable) : (() -> String) {
    override fun invoke(): String {
        return "closeSafely() >>> Exception while closing Channel:$cause"
    }
}
