// Minified member names of Glide (GlideBuilder, Registry, RequestOptions), as GlideFactory writes them, handing on to the real library.
package app.imageloader2

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.bumptech.glide.request.RequestOptions

internal fun GlideBuilder.c(executor: GlideExecutor): GlideBuilder = setAnimationExecutor(executor)
internal fun GlideBuilder.d(pool: ArrayPool): GlideBuilder = setArrayPool(pool)
internal fun GlideBuilder.e(pool: BitmapPool): GlideBuilder = setBitmapPool(pool)
internal fun GlideBuilder.i(executor: GlideExecutor): GlideBuilder = setDiskCacheExecutor(executor)
internal fun GlideBuilder.k(allowed: Boolean): GlideBuilder = setIsActiveResourceRetentionAllowed(allowed)
internal fun GlideBuilder.n(executor: GlideExecutor): GlideBuilder = setSourceExecutor(executor)

/** The stock GlideBuilder keeps no instance id: the id only names the instance, so the builder is handed back as it is. */
@Suppress("UNUSED_PARAMETER")
internal fun GlideBuilder.j(id: String): GlideBuilder = this

internal fun RequestOptions.n0(timeoutMs: Int): RequestOptions = timeout(timeoutMs)

internal fun <Model, Data> Registry.o(model: Class<Model>, data: Class<Data>, factory: ModelLoaderFactory<Model, Data>): Registry =
    prepend(model, data, factory)

internal fun <TResource, Transcode> Registry.s(resource: Class<TResource>, transcode: Class<Transcode>, transcoder: ResourceTranscoder<TResource, Transcode>): Registry =
    register(resource, transcode, transcoder)

internal fun <Model, Data> Registry.t(model: Class<Model>, data: Class<Data>, factory: ModelLoaderFactory<out Model, out Data>): Registry =
    replace(model, data, factory)

/** A Glide instance of its own (not the process-wide one) built from the builder. */
internal fun newGlide(context: Context, builder: GlideBuilder): Glide = com.bumptech.glide.GlideInstances.build(context, builder)
