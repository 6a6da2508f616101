/*
 * Sealed capture outcome: started, failed or stopped, each a singleton.
 */
package app.error4

sealed class CaptureState {
    object CaptureStateStarted : CaptureState()
    object CaptureStateFailed : CaptureState()
    object CaptureStateStopped : CaptureState()
}
