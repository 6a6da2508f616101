/*
 * Wraps a LocalMediaLoader built from the config's type and gif flag. It exposes three operations:
 * creating a uri for a camera capture, looking up the media for a single uri, and loading all
 * media asynchronously. The two blocking calls catch any exception, log its message and return
 * null.
 */
package app.res.values2

import android.net.Uri
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import app.localmedia.LocalMedia
import app.log.LoggerFacade
import localmedia.LocalMediaLoader
import localmedia.MediaSelectorConfig

class MediaSelectorRepo(
    context: FragmentActivity,
    config: MediaSelectorConfig
) {
    private val engine = LocalMediaLoader(context, config.type, config.isGif)

    @WorkerThread
    fun takePictureUri(): Uri? {
        // Null means the empty uri could not be created; the error is only logged.
        return try {
            engine.insertEmptyUri()
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { e.message.toString() }
            null
        }
    }

    @WorkerThread
    fun queryLocalMedia(uri: Uri): LocalMedia? {
        return try {
            engine.queryFirstImage(uri)
        } catch ( e: Exception) {
            LoggerFacade.error(TAG) { e.message.toString()}
            null
        }

    }

    @AnyThread
    fun loadImages(loadListener: LocalMediaLoader.ImageLoadListener) {
        engine.loadImagesAsync(loadListener)
    }

    companion object {
        const val TAG = "MediaSelectorRepo"
    }
}
