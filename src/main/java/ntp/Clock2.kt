package ntp

/**
 * The app's clock in milliseconds: the server-synced time (NtpUtil) while a sync holds, else the
 * device's own.
 */
object Clock2 {
    val instance: Clock2 get() = this

    val clock: Clock2 get() = this

    fun now(): Long = NtpUtil.realTimestamp

    fun currentTime(): Long = now()

    fun currentTimeMillis(): Long = now()
}
