/*
 * Holds update settings read from JSON config. Missing keys leave forceUpdate false and both
 * strings empty.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateConfig(
    @SerializedName("forceUpdate") val forceUpdate: Boolean = false,
    @SerializedName("newVersion") val newVersion: String = "",
    @SerializedName("updateMessage") val updateMessage: String = "",
)
