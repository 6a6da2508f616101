/*
 * Request parameters for a text transform: the source text and an integer method value, mapped by
 * Gson.
 */
package com.dalveren.web.sdk.bridge.protocol.transform

import com.google.gson.annotations.SerializedName

data class TransformTextParams(
                @SerializedName("text") val text: String,
                @SerializedName("method") val method: Int
)
