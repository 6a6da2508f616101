package com.dalveren.foody.push.core

import yc.c_2

/**
 * pingSettings defaults to null, so non-peak ping settings may be absent.
 */
data class NonPeakSettings(
    @c_2("ping_settings") val pingSettings: PingSettings? = null
)
