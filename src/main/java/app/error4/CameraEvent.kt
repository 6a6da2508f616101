/*
 * The sealed class is the closed set of events the camera processes. Events without data are
 * singleton objects. Events that carry data are classes: a preview index with optional video info,
 * a capability, file output options, video info, or an exception. A `when` over them can therefore
 * be exhaustive.
 */
package app.error4

import androidx.camera.video.FileOutputOptions
import app.capture.CameraCapability
import app.capture.VideoInfo

/**
 * Events that can be processed by the camera
 */
sealed class CameraEvent {

    object CameraEventIdle : CameraEvent()

    /**
     * Both arguments have defaults, so a plain preview event has index 0 and no video info.
     */
    class CameraEventPreview(
        val index: Int = 0,
        val videoInfo: VideoInfo? = null
    ) : CameraEvent() {
        companion object
    }

    class CameraEventCapability(val cameraCapability: CameraCapability) : CameraEvent()

    object CameraEventStop : CameraEvent()

    class CameraEventRecordOptions(val videoOutput: FileOutputOptions) : CameraEvent()

    object CameraEventStart : CameraEvent()
    object CameraEventResume : CameraEvent()

    class CameraEventInfo(val videoInfo: VideoInfo) : CameraEvent()

    class CameraEventError(val exception: Exception) : CameraEvent()
}
