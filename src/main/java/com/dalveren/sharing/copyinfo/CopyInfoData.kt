/*
 * Holds nullable text to copy and a sensitivity flag that is true unless set otherwise.
 */
package com.dalveren.sharing.copyinfo

import androidx.annotation.Keep

@Keep
data class CopyInfoData(
    val content: String?,
    val isSensitive: Boolean = true
)
