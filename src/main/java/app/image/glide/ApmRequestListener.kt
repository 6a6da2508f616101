/*
 * Reports the end of each Glide request to the image collectors. A failed load and a ready
 * resource both call GlideImageCollector.requestEnd with the model's string form and the target. A
 * resource served from the memory cache is also passed to MemoryCacheCollector. Models that are
 * GifDecoder instances skip requestEnd. Both callbacks return false, which under Glide's
 * RequestListener contract lets the target receive the result or error as usual.
 */
package app.image.glide

import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import image.cache.Logger2
import app.image.collector.GlideImageCollector
import app.image.collector.MemoryCacheCollector
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

object ApmRequestListener : RequestListener<Any?> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Any?>,
        isFirstResource: Boolean
    ): Boolean {
        Logger2.debug("IMAGE_ApmRequestListener", "onLoadFailed: model: $model, target: $target")
        // Models of type GifDecoder are excluded from collection here and in the success callback.
        if (model != null && model is GifDecoder) {
            return false
        }
        // Collector errors are logged and swallowed, so a failing metric does not disturb the
        // load.
        runCatching {
            GlideImageCollector.requestEnd("$model", target)
        }.onFailure {
            Logger2.error("IMAGE_ApmRequestListener", "onLoadFailed, err: " + it.message)
        }
        return false
    }

    override fun onResourceReady(
        resource: Any,
        model: Any,
        target: Target<Any?>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        dataSource ?: return false
        model ?: return false
        if (model !is GifDecoder) {
            GlideImageCollector.requestEnd(model.toString(), target)
        }
        runCatching {
            if (dataSource == DataSource.MEMORY_CACHE) {
                MemoryCacheCollector.postResourceReady(resource, model, target)
            }
        }.onFailure {
            Logger2.error("IMAGE_ApmRequestListener", "onResourceReady, err: " + it.message)
        }
        return false
    }
}
