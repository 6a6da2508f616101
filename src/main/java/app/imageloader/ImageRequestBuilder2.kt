/*
 * Collects the source, listeners, thumbnail and fetcher for one image load, plus the options
 * inherited from RequestOptions. It turns them into an ImageRequest2 and passes that to an
 * ImageLoadEngine. Setters return the same builder so calls chain. loadSync, into, intoTarget and
 * submit each end the chain by calling buildRequest. The builder keeps its state afterwards, so it
 * can be changed and used again.
 */
package app.imageloader

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.CheckResult
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import app.config.ConfigBundle
import app.image4.MmsInfo
import imagetarget.Target2

class ImageRequestBuilder2<TranscodeType>(
    val baseContext: ConfigBundle,
    val context: Context,
    private val engine: ImageLoadEngine,
    val transcodeClass: Class<TranscodeType>
) : RequestOptions<ImageRequestBuilder2<TranscodeType>>() {
    /**
     * There is a single load source, and every load method overwrites it, so the last call wins.
     */
    private var source: Any? = null
    /**
     * Built recursively into the request's thumbnailRequest at build time, so later changes to
     * that builder still take effect; null means no thumbnail.
     */
    private var thumbnailBuilder: ImageRequestBuilder2<TranscodeType>? = null
    /**
     * Created on first add and handed to each built request as the same list object, so listeners
     * added after a build also show up in that earlier request.
     */
    private var requestListeners: ArrayList<RequestListener<TranscodeType>>? = null
    private var requestListenerV2s: ArrayList<RequestListenerV2<TranscodeType>>? = null
    private var trackingRequestListeners: ArrayList<RequestListenerV3<TranscodeType>>? = null


    private var modelLoader: DataFetcher<*>? = null

    /**
     * for mms
     */
    fun setIxdeVia(bizId: Int, imageId: String, suffix: String?): ImageRequestBuilder2<TranscodeType> {
        // Stores the MmsInfo through the inherited setRequestListener; buildRequest later reads
        // getRequestListener() into the request's mmsInfo slot.
        setRequestListener(MmsInfo(bizId, imageId, suffix))
        return this
    }

    @Deprecated("Use [addListenerV2] instead.")
    fun addRequestListener(requestListener: RequestListener<TranscodeType>) =
        apply {
            // The list stays null until a listener is added; adding the same listener twice keeps
            // both entries.
            if (requestListeners == null) requestListeners = arrayListOf()
            requestListeners!!.add(requestListener)
        }

    fun addRequestListenerV2(requestListener: RequestListenerV2<TranscodeType>) =
        apply {
            if (requestListenerV2s == null) requestListenerV2s = arrayListOf()
            requestListenerV2s!!.add(requestListener)
        }

    /**
     * 只能加载一个 Uri.
     */
    fun load(uri: Uri?): ImageRequestBuilder2<TranscodeType> {
        return setSource(uri)
    }

    /**
     * 加载一个资源,如R.drawable.xxxx R.raw.xxxx
     */
    fun loadResource(@DrawableRes @RawRes resourceId: Int?): ImageRequestBuilder2<TranscodeType> {
        return setSource(resourceId)
    }

    /**
     * 只能加载一个model, 如果是一个string那么等同于[loadUrl].
     */
    @CheckResult
    fun loadModel(model: Any?): ImageRequestBuilder2<TranscodeType> {
        return setSource(model)
    }

    /**
     * Acts just like the other load methods
     * Overwrites [load],[loadResource],[loadModel]
     *
     * @param url A url
     * @return RequestBuilder
     */
    fun loadUrl(url: String?): ImageRequestBuilder2<TranscodeType> {
        // Like the other load methods it only calls setSource, so loadUrl("a") followed by
        // loadResource(5) leaves 5 as the source.
        return setSource(url)
    }

    /**
     * 只能加载一个model, 覆盖之前设置的加载源.
     */
    fun setSource(source: Any?): ImageRequestBuilder2<TranscodeType> {
        this.source = source
        return this
    }

    fun buildRequest(): ImageRequest2<TranscodeType> {
        // Arguments are positional. The one source fills both originalSource and finalSource, and
        // errorSource starts as null. Each getter lands in the property at its position, such as
        // getQuality() in timeoutMs, getCacheKey() in diskCacheChoice and getRequestListener() in
        // mmsInfo, so any reordering here or in ImageRequest2 moves values without a compile
        // error.
        return ImageRequest2(
            baseContext,
            context,
            transcodeClass,
            source,
            source,
            null,
            modelLoader,
            thumbnailBuilder?.buildRequest(),

            getErrorId(),
            getErrorDrawable(),
            getFallbackResId(),
            getFallbackDrawable(),
            getPlaceholderId(),
            getPlaceholderDrawable(),

            getOverrideHeight(),
            getOverrideWidth(),
            getHeight(),
            getWidth(),
            getSkipCache(),
            getScaleType(),

            getTransformations(),

            getDiskCacheStrategy(),
            getOnlyFromCache(),
            getSkipMemoryCache(),
            getQuality(),
            getCacheKey(),
            getTag(),

            getDecodeFormat(),
            getRotation(),
            getCrossFadeEnabled(),
            getDuration(),

            getPriority(),
            requestListeners,
            requestListenerV2s,
            trackingRequestListeners,
            getExtraInfo(),
            getRequestListener()
        )
    }

    /**
     * 同步获取
     */
    fun loadSync(): TranscodeType {
        // Returns the engine's result for a freshly built request, so changes made to this builder
        // after an earlier load are included.
        val request = this.buildRequest()
        return this.engine.loadSync(request);
    }

    fun into(imageView: ImageView) {
        val request = this.buildRequest()
        this.engine.loadInto(imageView, request)
    }

    fun intoTarget(target: Target2<TranscodeType>) {
        val request = this.buildRequest()
        this.engine.loadIntoTarget(target, request)
    }

    /**
     * 提交一个加载任务,返回 target.
     */
    fun submit(): Target2<TranscodeType> {
        return this.engine.submit(this.buildRequest());
    }

    /**
     * 设置一个缩略图请求.
     */
    fun thumbnail(thumbnailRequest: ImageRequestBuilder2<TranscodeType>): ImageRequestBuilder2<TranscodeType> {
        this.thumbnailBuilder = thumbnailRequest
        return this
    }

    @CheckResult
    fun setModelLoader(modelLoader: DataFetcher<*>): ImageRequestBuilder2<TranscodeType> {
        // Passed unchanged into the request's modelLoader; a later call replaces the earlier
        // fetcher.
        this.modelLoader = modelLoader
        return this
    }
}
