package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import yc.c_2

/**
 * Replies default to an empty list and service type defaults to 1.
 */
@Keep
data class QuickReplyConfig(
    @c_2("reply_list")
    val replyList: List<String> = emptyList(),
    @c_2("service_type")
    val serviceType: Int = 1
)
