/*
 * Upload settings whose interval and send count adapt to failures. backoff slows uploads step by
 * step, and reset restores the values given at construction. timestamp and failCount are open
 * fields for callers to track progress.
 */
package reporting

import kotlin.math.max
import kotlin.math.min

class UploadConfig(
    val enable: Boolean = true,
    val threshold: Int = 20,
    interval: Int = 10,
    sendCount: Int = 100,
    val maxDataSize: Int = 1024 * 1024,
    val shouldUpload: Boolean = true,
    val singleMaxDataSize: Int = 200 * 1024
) {
    var interval = interval
        private set
    var sendCount = sendCount
        private set
    /**
     * The constructor values are kept here so reset can restore them after backoff changes the
     * live ones.
     */
    private val defaultInterval = interval
    private val defaultSendCount = sendCount
    var timestamp: Long = 0
    var failCount = 0

    private val minSendCount = 1
    private val maxInterval = 10 * 60

    // Halves the send count and doubles the interval, within fixed bounds.
    fun backoff() {
        // Starting from 100 and 10, calls give 50 and 20, then 25 and 40, and so on, until the
        // count stops at 1 and the interval at 600.
        sendCount = max(minSendCount, sendCount / 2)
        interval = min(maxInterval, interval * 2)
    }

    fun reset() {
        sendCount = defaultSendCount
        interval = defaultInterval
    }
}
