/*
 * A sealed set of camera states: idle, loading, capability known, captured image with its
 * rotation, released, or failure carrying the exception.
 */
package app.camera4

import android.net.Uri
import app.capture.CameraCapability

/**
 * capture state model
 */
public sealed class CameraState {
    object Idle : CameraState()
    object Loading : CameraState()
    class CapabilityState(val cameraCapability: CameraCapability) : CameraState()
    class Captured(val uri: Uri, val rotation: Int) : CameraState()
    object Released : CameraState()
    class Failure(val exception: Exception) : CameraState()
}
