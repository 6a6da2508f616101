/*
 * Two integer camera settings, each defaulting to 2, kept intact through code shrinking.
 */
package com.dalveren.foody.driver.camera.model

import androidx.annotation.Keep

@Keep
data class CameraConfig (
    var initCamera: Int = 2,
    var targetRatio: Int = 2
)
