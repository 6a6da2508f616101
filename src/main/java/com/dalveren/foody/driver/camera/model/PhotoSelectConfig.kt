/*
 * Selection defaults: picking off, maxCount 1, watermarking on; only maxCount is immutable.
 */
package com.dalveren.foody.driver.camera.model

import androidx.annotation.Keep

@Keep
data class PhotoSelectConfig (
     var canSelectPhoto: Boolean = false,
     val maxCount: Int = 1,
     var addWatermark: Boolean = true
)
