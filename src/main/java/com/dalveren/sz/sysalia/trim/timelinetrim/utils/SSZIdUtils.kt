/*
 * Builds long IDs by shifting the milliseconds since startEpoch left by 12 bits and OR-ing in a
 * per-millisecond counter. lastTimestamp and sequence persist between calls and are guarded by
 * @Synchronized on nextId.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.utils

/**
 * 雪花算法生成ID
 *      简单实现雪花算法，精确到MS：
 *          | 时间截 | 12位序列位 |
 */
object SSZIdUtils {
    private const val startEpoch = 1420041600000L
    private const val sequenceBits = 12L
    /**
     * Evaluates to 4095, the low 12 bits set, so the counter wraps after 4096 IDs within one
     * millisecond.
     */
    private const val sequenceMask: Long = -0x1L xor (-0x1L shl 12.toInt())

    private var lastTimestamp = -1L
    private var sequence = 0L

    /**
     * 等待到下一个ms
     */
    private fun tilNextMillis(lastTimestamp: Long): Long {
        var timestamp = timeGen()
        // Spins until the clock passes the given millisecond.
        while (timestamp <= lastTimestamp) {
            timestamp = timeGen()
        }
        return timestamp
    }

    /**
     * 获取ms时间戳
     */
    private fun timeGen(): Long {
        return System.currentTimeMillis()
    }

    @Synchronized
    fun nextId(): Long {
        var timestamp = timeGen()
        if (timestamp < lastTimestamp) {
            throw RuntimeException(
                String.format(
                    "Clock moved backwards.  Refusing to generate id for %d milliseconds",
                    (lastTimestamp - timestamp)
                )
            )
        }

        if (lastTimestamp == timestamp) {
            sequence = ((sequence + 1) and sequenceMask)
            // Example: at sequence 4095, (4095 + 1) and 4095 gives 0, so the call waits for the
            // next millisecond and issues sequence 0 there.
            if (sequence == 0L) {
                timestamp = tilNextMillis(lastTimestamp)
            }
        } else {
            sequence = 0L
        }
        lastTimestamp = timestamp
        // Example: a timestamp 5 ms after startEpoch with sequence 3 gives (5 shl 12) or 3 =
        // 20483.
        return ((timestamp - startEpoch) shl sequenceBits.toInt())  or sequence
    }
}
