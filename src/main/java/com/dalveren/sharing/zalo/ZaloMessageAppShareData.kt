/*
 * Bundles image, text, URL and video for a message share; each is nullable and has no default.
 */
package com.dalveren.sharing.zalo

import androidx.annotation.Keep
import com.dalveren.sharing.model.ShareImage
import com.dalveren.sharing.model.ShareVideo

@Keep
data class ZaloMessageAppShareData(
    val image: ShareImage?,
    val text: String?,
    val url: String?,
    val video: ShareVideo?
)
