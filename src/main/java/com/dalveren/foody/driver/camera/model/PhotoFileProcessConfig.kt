/*
 * Settings for writing the photo file; by default there is no rotation, quality is 100, the size
 * cap is 2097152 bytes, and no gallery copy is made.
 */
package com.dalveren.foody.driver.camera.model

import androidx.annotation.Keep
import androidx.annotation.Size

@Keep
data class PhotoFileProcessConfig (
    var saveRotation: Int = 0,
    @Size(min = 1, max = 100) val quality: Int = 100,
    //照片sizeLimit，请使用字节
    val maxFileSize: Long = 2 * 1024 * 1024, // 2MB
    val saveToGallery: Boolean = false
)
