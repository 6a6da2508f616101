package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import yc.c_2

/**
 * failureCounts carries the annotation "max_failure" rather than its own name. triggerType stays
 * null unless set.
 */
@Keep
data class SlcFailureConfig(
    @c_2("trigger_type")
    val triggerType: Int? = null,
    @c_2("max_failure")
    val failureCounts:Int = 1000
)
