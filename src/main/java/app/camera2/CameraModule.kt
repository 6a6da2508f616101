package app.camera2

import android.content.Context
import android.view.SurfaceHolder
import app.callback6.Size2
import kotlinx.coroutines.Job

/**
 * What a camera screen's view model gives its preview surface ([CameraPreviewSurface]): the size
 * the screen asks for, the size the camera previews at, starting the preview on a surface, and
 * letting the camera go when the surface is released.
 */
interface CameraModule {

    /** The preview size the screen asks for; null while it is not known. */
    fun preferSize(): Size2?

    /** The size the camera actually previews at; null before the preview runs. */
    fun previewSize(): Size2?

    fun startPreview(
        context: Context,
        surfaceHolder: SurfaceHolder,
        width: Int,
        height: Int,
        onPreview: () -> Unit
    ): Job

    fun release()
}
