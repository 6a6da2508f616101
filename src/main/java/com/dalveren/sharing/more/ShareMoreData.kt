/*
 * Carries the required text for a generic share, kept intact under shrinking.
 */
package com.dalveren.sharing.more

import androidx.annotation.Keep

@Keep
data class ShareMoreData(
    val text: String
)
