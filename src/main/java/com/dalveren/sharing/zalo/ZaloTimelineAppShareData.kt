/*
 * Wraps a single nullable URL as the payload for a timeline share.
 */
package com.dalveren.sharing.zalo

import androidx.annotation.Keep

@Keep
data class ZaloTimelineAppShareData(
    val url: String?
)
