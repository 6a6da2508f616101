/*
 * Builds the log line for an expired cached tob token, recording the current time, token
 * timestamp, used days and expiry limit.
 */
package app.login

internal class TobExpiredLog(
    private val cur: Long,
    private val tokenTs: Long,
    private val usedDays: Float,
    private val expireDays: Long
) : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> tob expire. cur[$cur] token.ts[$tokenTs] usedDays[$usedDays] expireDays[$expireDays]"
    }
}
