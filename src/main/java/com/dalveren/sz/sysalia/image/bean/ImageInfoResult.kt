/*
 * Pairs optional image details and bitmap with a status code and error text.
 */
package com.dalveren.sz.sysalia.image.bean

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
data class ImageInfoResult(
        val imageInfo: ImageInfo?,
        val bitmap: Bitmap?,
        val code: Int = 0,
        val err: String?
)
