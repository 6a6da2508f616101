package com.dalveren.foody.push.core

import yc.c_2

/**
 * Every field has a default, so WssConfig() is valid on its own, and greyscale defaults to 0.
 */
data class WssConfig(
    @c_2("peak_hours") val peakHours: List<PeakHourConfig>? = null,
    @c_2("non_peak_settings") val nonPeakSettings: NonPeakSettings? = null,
    @c_2("greyscale") val greyscale: Int = 0
)
