/*
 * Suspending block that, when invoked with a coroutine scope, calls resetState on the supplied
 * CameraViewModel.
 */
package app.camera2

import kotlinx.coroutines.CoroutineScope

internal class PictureResetCoroutine(private val viewModel: CameraViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            resetState()
        }
    }
}
