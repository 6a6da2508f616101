package com.dalveren.shopeetracker.strategy

/**
 * Send rules of one event type: whether it is logged at all, how many cached events trigger a
 * send (threshold), how many go in one request (sendCount), the shortest gap between sends in
 * seconds (interval) and the largest single event in bytes.
 */
class EventTypeStrategy(
    var enable: Boolean = true,
    var threshold: Int = 10,
    var sendCount: Int = 50,
    var interval: Long = 0L,
    @JvmField var singleMaxDataSize: Int = 100 * 1024,
) {
    fun getSingleMaxDataSize(): Int = singleMaxDataSize

    /** Events cached since the last send. */
    var currentCount: Int = 0

    /** elapsedRealtime of the last send. */
    var lastSendTime: Long = 0L
}
