/*
 * Builds the log line for a still-valid cached tob token, with the same four values as the expired
 * case.
 */
package app.login

internal class TobNotExpiredLog(
    private val cur: Long,
    private val tokenTs: Long,
    private val usedDays: Float,
    private val expireDays: Long
) : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> tob not expire. cur[$cur] token.ts[$tokenTs] usedDays[$usedDays] expireDays[$expireDays]"
    }
}
