package app.capture

import androidx.camera.core.CameraSelector
import androidx.camera.video.Quality

/**
 * 相机信息
 */
data class CameraCapability(
    val camSelector: CameraSelector,
    val qualities: List<Quality>
)
