/*
 * Reports the repository cache count to the progress listener, but only when shouldNotify is true.
 */
package action

import app.callbacks.ProgressListener

internal suspend fun notifyCallbackSuspend(
    shouldNotify: Boolean,
    callback: ProgressListener
) {
    if (shouldNotify) {
        callback.onProgress(ActionRequireRepository.getCacheCount())
    }
}
