package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import yc.c_2

@Keep
data class TimeStrategy(
    @c_2("interval")
    val interval: Long = 5L
)
