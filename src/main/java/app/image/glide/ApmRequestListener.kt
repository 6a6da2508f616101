package app.image.glide

import a4.e_2
import com.bumptech.glide.load.DataSource
import f4.h
import image.cache.Logger2
import app.image.collector.GlideImageCollector
import app.image.collector.MemoryCacheCollector
import w4.f_2
import x4.k

object ApmRequestListener : f_2<Any?> {
    /**
     * Both callbacks always return false, and collector errors are logged and swallowed.
     */
    override fun onLoadFailed(
        e: h?,
        model: Any?,
        target: k<Any?>,
        isFirstResource: Boolean
    ): Boolean {
        Logger2.debug("IMAGE_ApmRequestListener", "onLoadFailed: model: $model, target: $target")
        // Models of type e_2 are excluded from collection here and in the success callback.
        if (model != null && model is e_2) {
            return false
        }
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
        target: k<Any?>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // A null data source or model skips all collection.
        dataSource ?: return false
        model ?: return false
        if (model !is e_2) {
            GlideImageCollector.requestEnd(model.toString(), target)
        }
        runCatching {
            // Only memory-cache hits are also passed to MemoryCacheCollector.
            if (dataSource == DataSource.MEMORY_CACHE) {
                MemoryCacheCollector.postResourceReady(resource, model, target)
            }
        }.onFailure {
            Logger2.error("IMAGE_ApmRequestListener", "onResourceReady, err: " + it.message)
        }
        return false
    }
}
