/*
 * Holds a transify_key string and an Int location; @Keep protects it from shrinking.
 */
package com.dalveren.foody.driver.tracker.chat

import androidx.annotation.Keep

@Keep
data class ChatQuickReplyTrackInfo(
    val transify_key: String = "",
    val location: Int = 0,
)
