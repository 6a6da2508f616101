/*
 * Holds a list of quick reply strings and a service type, which default to an empty list and 1.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class QuickReplyConfig(
    @SerializedName("reply_list")
    val replyList: List<String> = emptyList(),
    @SerializedName("service_type")
    val serviceType: Int = 1
)
