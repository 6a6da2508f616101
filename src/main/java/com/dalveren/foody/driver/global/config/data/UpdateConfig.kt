package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import yc.c_2

/**
 * Every field has a default, so the no-argument form means no forced update.
 */
@Keep
data class UpdateConfig(
    @c_2("forceUpdate") val forceUpdate: Boolean = false,
    @c_2("newVersion") val newVersion: String = "",
    @c_2("updateMessage") val updateMessage: String = "",
)
