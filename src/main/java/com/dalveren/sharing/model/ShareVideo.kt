/*
 * Holds an optional video URL for sharing, kept intact under code shrinking.
 */
package com.dalveren.sharing.model

import androidx.annotation.Keep

@Keep
data class ShareVideo(
    val videoUrl: String?
)
