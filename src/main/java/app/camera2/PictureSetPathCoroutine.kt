/*
 * Suspending step that, given a saved picture path, either switches the view model to preview mode
 * or resets it.
 */
package app.camera2

import app.base2.FilePathChecker
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import kotlinx.coroutines.CoroutineScope

internal class PictureSetPathCoroutine(
    private val path: String?,
    private val viewModel: CameraViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The path must be non-empty and readable according to FilePathChecker; otherwise only
        // resetState runs.
        if (!path.isNullOrEmpty() && FilePathChecker.isPathReadable(path)) {
            with(viewModel) {
                onPictureSaved()
                // The path is published as tip text data before the UI mode switches to PREVIEW.
                getTipTextData().value = path
                captureSuccess().value = EnumCameraActivityUiMode.PREVIEW
                // Location info is loaded only when the watermark is enabled.
                if (isWatermarkEnabled()) loadLocationInfo()
                captureError()
            }
        } else viewModel.resetState()
    }

}
