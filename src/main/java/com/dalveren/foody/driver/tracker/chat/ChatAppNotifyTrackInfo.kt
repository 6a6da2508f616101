/*
 * Holds one msg_id value; @Keep stops code shrinkers from removing or renaming it.
 */
package com.dalveren.foody.driver.tracker.chat

import androidx.annotation.Keep

@Keep
data class ChatAppNotifyTrackInfo(
    val msg_id: String = "",
)
