/*
 * Pairs optional text, null by default, with a nullable image for sharing.
 */
package com.dalveren.sharing.pintrest

import androidx.annotation.Keep
import com.dalveren.sharing.model.ShareImage

@Keep
data class PinterestAppShareData(
    val text: String? = null,
    val image: ShareImage?
)
