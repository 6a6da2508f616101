/*
 * Gson result holding an error code, a message and an optional JSON payload.
 */
package com.dalveren.livechat.addon.media.entity

import androidx.annotation.Keep
import com.google.gson.JsonElement

@Keep
data class MediaResponse(
    val error: Int,
    val errorMessage: String,
    val data: JsonElement? = null
)
