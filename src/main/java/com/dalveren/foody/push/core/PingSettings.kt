package com.dalveren.foody.push.core

import yc.c_2

/**
 * Defaults are a max failure count of 1 and a 55-second ping interval.
 */
data class PingSettings(
    @c_2("max_failure_count") val maxFailureCount: Int = 1,
    @c_2("ping_interval_sec") val pingIntervalSec: Int = 55
)
