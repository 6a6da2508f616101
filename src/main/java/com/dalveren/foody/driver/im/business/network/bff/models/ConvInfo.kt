/*
 * Gson model of one conversation's metadata. If fields are absent, bizId becomes -1, createTime an
 * empty string and the content null.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConvInfo(
    @SerializedName("biz_id")
    val bizId: Int = -1,
    @SerializedName("create_time")
    val createTime: String = "",
    @SerializedName("biz_conv_info_content")
    val convInfoContent: ConvInfoContent? = null
)
