/*
 * Sealed camera state hierarchy whose only state is the idle singleton.
 */
package app.error4

sealed class CameraState {
    object CameraStateIdle : CameraState()
}
