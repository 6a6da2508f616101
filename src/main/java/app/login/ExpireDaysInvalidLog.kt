/*
 * Builds the log line reporting that the configured expiry days value is below one.
 */
package app.login

internal class ExpireDaysInvalidLog(
    private val expireDays: Long
) : () -> String {
    override fun invoke(): String {
        return "isCacheToBTokenValid() >>> expireDays[$expireDays] in config less than 1"
    }
}
