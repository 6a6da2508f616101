package com.dalveren.foody.push.core

import yc.c_2

/**
 * start and end have no defaults and must be supplied; pingSettings may be null.
 */
data class PeakHourConfig(
    @c_2("start") val start: String,
    @c_2("end") val end: String,
    @c_2("ping_settings") val pingSettings: PingSettings? = null
)
