/*
 * Wraps the captured photos; result defaults to null, not an empty list.
 */
package com.dalveren.foody.driver.camera.model

import androidx.annotation.Keep

@Keep
data class PhotoCaptureResult (
    val result: List<PhotoEntity>? = null
)
