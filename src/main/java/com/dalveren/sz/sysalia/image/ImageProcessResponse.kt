/*
 * Carries a processing outcome: output path, bitmap and image details, all optional, plus a status
 * code and message.
 */
package com.dalveren.sz.sysalia.image

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.dalveren.sz.sysalia.image.bean.ImageInfo

@Keep
data class ImageProcessResponse(val targetPath: String? = null, val bitmap: Bitmap? = null, val imageInfo: ImageInfo? = null, val code: Int = 0, val msg: String = "")
