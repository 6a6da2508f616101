/*
 * Holds one link rule read from JSON config. needRequestCode stays null when its key is absent,
 * unlike isRegex.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UniversalLinkItem(
    @SerializedName("link") val link: String = "",
    @SerializedName("need_request_code") val needRequestCode: Boolean? = null,
    @SerializedName("is_regex") val isRegex: Boolean = false,
)
