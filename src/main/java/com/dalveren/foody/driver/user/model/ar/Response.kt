/*
 * Generic envelope holding nullable data plus error code (default -99) and message.
 */
package com.dalveren.foody.driver.user.model.ar

import androidx.annotation.Keep

@Keep
data class Response<out T>(
    val error: Int? = -99,
    val data: T? = null,
    val error_msg: String? = ""
)
