/*
 * Reports whether successive calls arrive within a set interval of each other, timed with the
 * monotonic elapsed-realtime clock.
 */
package app.throttle

import android.os.SystemClock

class RateLimiter(
    private val intervalMs: Long = 500
) {
    // 上次请求时间戳（毫秒）
    var lastTimestamp = 0L

    /**
     * 记录本次调用时间
     * @return true 表示距上次调用未超过间隔，false 表示已超过间隔
     */
    fun tryAcquire(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Example: interval 500, calls at 1000 and 1400 return true; the stamp moves on every
        // call, so calls spaced 400 apart keep returning true.
        val allow = now - lastTimestamp <= intervalMs
        lastTimestamp = now
        return allow
    }

    companion object
}
