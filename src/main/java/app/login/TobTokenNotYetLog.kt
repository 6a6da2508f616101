/*
 * Builds the log line for a current time earlier than the cached token's update timestamp, showing
 * both values.
 */
package app.login

internal class TobTokenNotYetLog(
    private val currentTs: Long,
    private val tobTokenUpdateTs: Long
) : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> currentTs[$currentTs] less than tobTokenUpdateTs[$tobTokenUpdateTs]"
    }
}
