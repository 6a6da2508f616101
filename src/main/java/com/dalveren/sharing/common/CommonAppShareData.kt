/*
 * Carries what one share may hold: an image, a video, text and a file, each optional and null
 * unless set.
 */
package com.dalveren.sharing.common

import androidx.annotation.Keep
import com.dalveren.sharing.model.ShareFile
import com.dalveren.sharing.model.ShareImage
import com.dalveren.sharing.model.ShareVideo

@Keep
data class CommonAppShareData(
    val image: ShareImage? = null,
    val video: ShareVideo? = null,
    val text: String? = null,
    val file: ShareFile? = null
)
