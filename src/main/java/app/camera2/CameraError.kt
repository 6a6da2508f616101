package app.camera2

/**
 * Why a camera screen could not open its camera; handed back as a failed Result.
 */
sealed class CameraError(message: String) : Exception(message) {
    class NoPermission : CameraError("no camera permission")
}
