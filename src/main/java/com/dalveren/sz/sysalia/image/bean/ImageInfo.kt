/*
 * Describes image type, pixel size and file size; outQuality alone stays mutable.
 */
package com.dalveren.sz.sysalia.image.bean

import androidx.annotation.Keep

@Keep
data class ImageInfo(val imageType: Long = 0L, val width: Int, val height: Int, val fileSize: Long = 0L, var outQuality: Int = 100)
