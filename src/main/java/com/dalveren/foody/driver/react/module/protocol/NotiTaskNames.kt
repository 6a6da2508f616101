/*
 * Holds a mutable list of task names, empty by default.
 */
package com.dalveren.foody.driver.react.module.protocol

import androidx.annotation.Keep

@Keep
data class NotiTaskNames(
    val notiTaskNames: MutableList<String> = mutableListOf(),
)
