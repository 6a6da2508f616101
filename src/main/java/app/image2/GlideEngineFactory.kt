/*
 * Builds Glide-backed image engines for the app's image loader. Construction sets Glide's
 * view-target tag id once, logging any exception at debug level instead of throwing it. Each
 * createEngine call then returns a new GlideEngine that combines the stored application context
 * and optional listener with the config and bundle passed to that call. @JvmOverloads lets Java
 * callers leave out the listener.
 */
package app.image2

import android.content.Context
import android.util.Log
import app.config.ConfigBundle
import app.imageloader.EngineFactory
import app.imageloader.ImageLoaderManager as GlobalImageLoader
import app.log.ErrorLogger
import app.imageloader.ImageLoadEngine

class GlideEngineFactory
@JvmOverloads
constructor(
    private val appContext: Context,
    private val apmGlideListener: ImageLoaderConfig? = null
) : EngineFactory() {
    init {
        try {
            com.bumptech.glide.request.target.ViewTarget.setTagId(ResourceIds.idPrimary)
        } catch (e: Exception) {
            Log.d("GlideEngineFactory", Log.getStackTraceString(e))
        }
        // Global error handler: log the error and forward it to the registered error listener.
        v4.a_2.b { throwable ->
            ErrorLogger.logError("GlideEngineFactory", throwable)
            GlobalImageLoader.errorListener?.onError(throwable)
        }
    }

    override fun createEngine(config: app.imageloader.ImageLoaderConfig?, context: ConfigBundle): ImageLoadEngine {
        return GlideEngine(appContext, apmGlideListener, config, context)
    }
}
