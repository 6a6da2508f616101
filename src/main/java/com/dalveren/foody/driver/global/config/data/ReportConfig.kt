package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import yc.c_2

@Keep
data class ReportConfig(
    @c_2("batch") val batch:Long = 4L
)
