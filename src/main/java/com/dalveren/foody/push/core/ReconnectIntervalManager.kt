/*
 * Computes the delay before each reconnect attempt from an optional interval list, stepping one
 * entry per call and holding at the last entry, with every result jittered by up to ±20%. The list
 * can be set only once, and markReconnectSuccess rewinds stepping to the first entry.
 */
package com.dalveren.foody.push.core

import app.log.LoggerFacade
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

class ReconnectIntervalManager {

    companion object {
        private const val TAG = "Push#ReconnectIntervalManager"
        private const val RECONNECT_INTERVAL = 15_000L
    }

    /**
     * Only the first non-null assignment takes effect, and later ones, including null, are
     * ignored. Accepting a list restarts stepping from its first entry.
     */
    var reconnectIntervals: Array<Long>? = null
        set (value) {
            if (field != null) return
            field = value
            currentIntervalIndex.set(-1)
        }

    private val currentIntervalIndex = AtomicInteger(-1)

    fun getReconnectInterval(): Long {
        val reconnectIntervals = reconnectIntervals
        // With no list or an empty one, every call returns the 15000 ms default, so the jittered
        // result falls between 12000 and just under 18000.
        val res = (if (reconnectIntervals.isNullOrEmpty()) {
            RECONNECT_INTERVAL
        } else {
            val nextIntervalIndex = currentIntervalIndex.incrementAndGet()
            // Past the end the last entry is reused, so [1000, 5000] yields about 1000, then 5000,
            // then 5000 again. A negative index from counter overflow also lands here.
            if (nextIntervalIndex < 0 || nextIntervalIndex >= reconnectIntervals.size) {
                getOrReturnValidInterval(reconnectIntervals.last())
            } else {
                getOrReturnValidInterval(reconnectIntervals[nextIntervalIndex])
            }
        }).randomized()
        LoggerFacade.info(TAG) { "getReconnectInterval: $res" }
        return res
    }

    private fun getOrReturnValidInterval(interval: Long): Long {
        return if (interval < 0) RECONNECT_INTERVAL else interval
    }

    private fun Long.randomized(randomVariationPercentage: Double = 0.2): Long {
        val variation = Random.nextDouble(-randomVariationPercentage, randomVariationPercentage)
        return (this * (1 + variation)).toLong()
    }

    fun markReconnectSuccess() {
        currentIntervalIndex.set(-1)
    }
}
