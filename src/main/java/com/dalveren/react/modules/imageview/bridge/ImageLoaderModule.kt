/*
 * Exposes an image loader to React Native JavaScript as "ImageLoader", offering size lookup,
 * prefetching, aborting and cache queries. Each bridge method turns its input into a Source
 * through the toSource extensions, rejecting the promise when no Source can be built. The input is
 * a URI string, a headers map or a JSON payload decoded with the shared Gson. Valid requests go to
 * a shared resolver. Coroutines start on the main dispatcher and move blocking loads to the IO
 * dispatcher. Prefetch targets are kept by request id in a map so that abortRequest and
 * onHostDestroy can clear them, and onHostDestroy also cancels running coroutines.
 */
package com.dalveren.react.modules.imageview.bridge

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import app.config.ConfigBundle
import app.imageloader.ImageLoaderManager
import app.imageloader.ImageRequestBuilder2
import app.imageloader.RequestManager
import app.imageloader.UrlWithHeaders
import com.dalveren.core.imageloader.DiskCacheStrategy
import com.dalveren.react.modules.imageview.bridge.request.ImageDataRequest
import com.dalveren.react.modules.imageview.bridge.request.ImageMMSDataRequest
import com.dalveren.react.modules.imageview.bridge.response.ImageDataResponse
import com.dalveren.react.modules.imageview.bridge.response.ImageMMSDataResponse
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.google.gson.reflect.TypeToken
import imagetarget.SimpleTarget
import imagetarget.Target2
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ReactModule(name = "ImageLoader")
class ImageLoaderModule(reactContext: ReactApplicationContext, baseContext: ConfigBundle) :
    ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

  /**
   * SupervisorJob keeps one failing child from cancelling the scope. cancelChildren in
   * onHostDestroy stops running work but leaves the job active, so later bridge calls can still
   * launch.
   */
  private val coroutineJob: Job by lazy { SupervisorJob() }
  /**
   * Main.immediate runs a launched block at once when the caller is already on the main thread;
   * blocking loads move to the IO dispatcher through withContext.
   */
  private val coroutineScope by lazy { CoroutineScope(coroutineJob + Dispatchers.Main.immediate) }
  /**
   * Created lazily, so the loader is only obtained from ImageLoaderManager when a method first
   * needs it.
   */
  private val requestManager: RequestManager by lazy {
    ImageLoaderManager.getImageLoader(baseContext).createRequestManager(reactContext)
  }
  /**
   * Keyed by the JavaScript request id, which arrives as a Double because bridge numbers are
   * doubles.
   */
  private val mapTarget by lazy { ConcurrentHashMap<Double, Target2<*>>() }

  /**
   * Registering here is what lets onHostDestroy release tracked targets and cancel coroutines.
   */
  init {
    reactContext.addLifecycleEventListener(this)
  }

  /**
   * Returning true lets this module replace another native module registered under the same name.
   */
  override fun canOverrideExistingModule(): Boolean {
    return true
  }

  override fun getName(): String {
    return "ImageLoader"
  }

  /**
   * Copies a JS headers object into a plain map, and a null string value is stored as "". A null
   * object gives null, so toSource builds a Source without headers.
   */
  private fun getMapHeaders(headers: ReadableMap?): Map<String, String>? {
    if (headers == null) {
      return null
    }
    val iterator = headers.keySetIterator()
    val mapHeaders = HashMap<String, String>()
    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      val value = headers.getString(key) ?: ""
      mapHeaders[key] = value
    }
    return mapHeaders
  }

  /**
   * Loads synchronously with onlyFromCache while skipping the memory cache, so only the disk layer
   * can satisfy the load. Any exception, including a cache miss, yields false. A null source
   * returns false before any thread switch.
   */
  private suspend fun isInDiskCache(source: Source?, optimalWidth: Int, optimalHeight: Int) =
      source != null &&
          withContext(Dispatchers.IO) {
            try {
              val request =
                  requestManager
                      .loadSource(source)
                      .onlyFromCache(true)
                      .setSkipMemoryCache(true)

              // The target size is applied only when both sides are positive, the same rule that
              // getSize and prefetch use.
              if (optimalWidth > 0 && optimalHeight > 0) {
                request.setTargetSize(optimalWidth, optimalHeight)
              }

              request.loadSync()
              true
            } catch (e: Exception) {
              false
            }
          }

  /**
   * Mirrors isInDiskCache, but sets the disk cache strategy to NONE instead of skipping memory, so
   * the check looks at the memory layer.
   */
  private suspend fun isInMemoryCache(source: Source?, optimalWidth: Int, optimalHeight: Int) =
      source != null &&
          withContext(Dispatchers.IO) {
            try {
              val request =
                  requestManager
                      .loadSource(source)
                      .onlyFromCache(true)
                      .setDiskCacheStrategy(DiskCacheStrategy.NONE)

              if (optimalWidth > 0 && optimalHeight > 0) {
                request.setTargetSize(optimalWidth, optimalHeight)
              }

              request.loadSync()
              true
            } catch (e: Exception) {
              false
            }
          }

  /**
   * Passing 0 and 0 means no target size is set on the load.
   */
  @ReactMethod
  fun getSize(uri: String?, promise: Promise?) = resolveGetSize(uri.toSource(), 0, 0, promise)

  @ReactMethod
  fun getSizeWithHeaders(uri: String?, headers: ReadableMap?, promise: Promise?) =
      resolveGetSize(uri.toSource(getMapHeaders(headers)), 0, 0, promise)

  /**
   * The data is JSON for ImageDataRequest. Fields missing from it keep their class defaults, so an
   * omitted size stays 0 and is ignored.
   */
  @ReactMethod
  fun getSizeWithOptimalSize(data: String?, promise: Promise?) {
    if (data == null) {
      promise?.reject(
          "E_INVALID_DATA",
          "Cannot get the size of an image for an empty data",
      )
      return
    }

    // A missing or empty uri makes toSource return null, which resolveGetSize rejects with
    // E_INVALID_URI.
    val request = GsonUtil.GSON.fromJson(data, ImageDataRequest::class.java)
    resolveGetSize(
        receiverUri = request.uri.toSource(),
        optimalWidth = request.optimalWidth,
        optimalHeight = request.optimalHeight,
        promise = promise,
    )
  }

  @ReactMethod
  fun getSizeWithHeadersAndOptimalSize(data: String?, headers: ReadableMap?, promise: Promise?) {
    if (data == null) {
      promise?.reject(
          "E_INVALID_DATA",
          "Cannot get the size of an image for an empty data",
      )
      return
    }

    val request = GsonUtil.GSON.fromJson(data, ImageDataRequest::class.java)
    resolveGetSize(
        receiverUri = request.uri.toSource(getMapHeaders(headers)),
        optimalWidth = request.optimalWidth,
        optimalHeight = request.optimalHeight,
        promise = promise,
    )
  }

  /**
   * The optimal sizes are nullable here, and null is mapped to 0, meaning no target size.
   */
  @ReactMethod
  fun getSizeFromMMS(data: String?, promise: Promise?) {
    if (data == null) {
      promise?.reject(
          "E_INVALID_DATA",
          "Cannot get the size of an image for an empty data",
      )
      return
    }

    // toSource returns null unless bizId is non-zero and imageId is non-empty.
    val request = GsonUtil.GSON.fromJson(data, ImageMMSDataRequest::class.java)
    resolveGetSize(
        receiverUri = request.toSource(),
        optimalWidth = request.optimalWidth ?: 0,
        optimalHeight = request.optimalHeight ?: 0,
        promise = promise,
    )
  }

  /**
   * Shared by all getSize entry points. The handler turns any exception from the launched block
   * into an E_GET_SIZE_FAILURE rejection, including a loadSync failure in getSize. The handler
   * applies because the block is a direct child of the supervisor job.
   */
  private fun resolveGetSize(
      receiverUri: Source?,
      optimalWidth: Int,
      optimalHeight: Int,
      promise: Promise?,
  ) {
    if (receiverUri == null) {
      promise?.reject(
          "E_INVALID_URI",
          "Cannot get the size of an image for empty URI or invalid mms info",
      )
      return
    }

    val exceptionHandler = CoroutineExceptionHandler { _, t ->
      promise?.reject("E_GET_SIZE_FAILURE", t)
    }

    coroutineScope.launch(context = exceptionHandler) {
      val (width, height) =
          getSize(source = receiverUri, optimalWidth = optimalWidth, optimalHeight = optimalHeight)
      // JavaScript receives an object shaped like {width: 640, height: 480}.
      val data = Arguments.createMap().apply { putInt("width", width);putInt("height", height) }
      promise?.resolve(data)
    }
  }

  /**
   * Fetches the image as a cached data file through DiskCacheStrategy.DATA, then reads only its
   * header bounds, so no pixels are decoded.
   */
  private suspend fun getSize(source: Source, optimalWidth: Int, optimalHeight: Int) =
      withContext(Dispatchers.IO) {
        val request =
            requestManager
                .asFile()
                .setDiskCacheStrategy(DiskCacheStrategy.DATA)
                .loadSource(source)

        if (optimalWidth > 0 && optimalHeight > 0) {
          request.setTargetSize(optimalWidth, optimalHeight)
        }

        // loadSync blocks this IO thread until the file is ready and throws on failure, which the
        // caller's handler reports.
        val file = request.loadSync() as File
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, decodeFile returns null and fills only outWidth and
        // outHeight. An undecodable file leaves both at -1, and the pair is resolved as is.
        BitmapFactory.decodeFile(file.absolutePath, options)
        options.outWidth to options.outHeight
      }

  /**
   * Prefetches at the image's own size, with no target size.
   */
  @ReactMethod
  fun prefetchImage(uri: String?, requestId: Double, promise: Promise?) {
    resolvePrefetchImage(
        receiverUri = uri.toSource(),
        optimalWidth = 0,
        optimalHeight = 0,
        requestId = requestId,
        promise = promise,
    )
  }

  /**
   * The data uses the same ImageDataRequest JSON as getSizeWithOptimalSize.
   */
  @ReactMethod
  fun prefetchImageWithOptimalSize(data: String?, requestId: Double, promise: Promise?) {
    if (data == null) {
      promise?.reject(
          "E_INVALID_DATA",
          "Cannot prefetch image for an empty data",
      )
      return
    }

    val request = GsonUtil.GSON.fromJson(data, ImageDataRequest::class.java)
    resolvePrefetchImage(
        receiverUri = request.uri.toSource(),
        optimalWidth = request.optimalWidth,
        optimalHeight = request.optimalHeight,
        requestId = requestId,
        promise = promise,
    )
  }

  /**
   * The data uses the same ImageMMSDataRequest JSON as getSizeFromMMS, with null sizes mapped to
   * 0.
   */
  @ReactMethod
  fun prefetchFromMMS(data: String?, requestId: Double, promise: Promise?) {
    if (data == null) {
      promise?.reject(
          "E_INVALID_DATA",
          "Cannot prefetch image for an empty data",
      )
      return
    }

    val request = GsonUtil.GSON.fromJson(data, ImageMMSDataRequest::class.java)
    resolvePrefetchImage(
        receiverUri = request.toSource(),
        optimalWidth = request.optimalWidth ?: 0,
        optimalHeight = request.optimalHeight ?: 0,
        requestId = requestId,
        promise = promise,
    )
  }

  /**
   * Downloads the image into a File target without displaying it. The promise resolves with true
   * on success or rejects with E_PREFETCH_FAILURE on failure.
   */
  private fun resolvePrefetchImage(
      receiverUri: Source?,
      optimalWidth: Int,
      optimalHeight: Int,
      requestId: Double,
      promise: Promise?,
  ) {
    if (receiverUri == null) {
      promise?.reject(
          "E_INVALID_URI",
          "Cannot prefetch an image for an empty URI or invalid mms info",
      )
      return
    }

    val customTarget =
        object : SimpleTarget<File>() {
          override fun onResourceReady(resource: File) {
            // The two-argument remove deletes the entry only while it still maps to this target,
            // so a newer prefetch reusing the id keeps its entry.
            mapTarget.remove(requestId, this)
            promise?.resolve(true)
          }

          override fun onLoadFailed(error: Drawable?) {
            mapTarget.remove(requestId, this)
            // Rejects with only a code; the Drawable is not used.
            promise?.reject("E_PREFETCH_FAILURE")
          }
        }

    // Entries are removed by abortRequest, by onHostDestroy, or when the load completes.
    // Reusing a requestId replaces the earlier target, which then can no longer be aborted.
    mapTarget[requestId] = customTarget

    // The target is stored before the load starts. If the load completes synchronously inside
    // intoTarget, its remove therefore runs after the put and leaves no stale entry.
    requestManager
        .downloadOnly()
        .loadSource(receiverUri)
        .apply {
          if (optimalWidth > 0 && optimalHeight > 0) {
            setTargetSize(optimalWidth, optimalHeight)
          }
        }
        .intoTarget(customTarget)
  }

  @ReactMethod
  fun abortRequest(requestId: Double) {
    // An unknown or already finished id returns quietly; otherwise the entry is dropped and the
    // load bound to that target is cleared.
    val target = mapTarget.remove(requestId) ?: return
    requestManager.clear(target)
  }

  /**
   * The result contains only cached URIs, with "memory" or "disk" as values, and uncached ones are
   * left out. For example, ["a","b"] with only a in memory resolves {a: "memory"}. The URIs are
   * checked one after another, and the disk check runs only after a memory miss.
   */
  @ReactMethod
  fun queryCache(uris: ReadableArray?, promise: Promise?) {
    if (uris == null) {
      promise?.reject(
          "E_INVALID_URI",
          "Cannot query cache for an empty URIs",
      )
      return
    }

    coroutineScope.launch {
      val result: WritableMap = Arguments.createMap()

      for (i in 0 until uris.size()) {
        val uri = uris.getString(i)
        // A null entry is keyed as "". Its Source is null, so both checks return false and nothing
        // is written for it.
        val key = uri ?: ""
        val source = uri.toSource()
        val isMemoryCache = isInMemoryCache(source, 0, 0)

        if (isMemoryCache) {
          result.putString(key, "memory")
          continue
        }

        val isDiskCache = isInDiskCache(uri.toSource(), 0, 0)
        if (isDiskCache) {
          result.putString(key, "disk")
        }
      }

      promise?.resolve(result)
    }
  }

  /**
   * Takes a JSON array of ImageMMSDataRequest and resolves a JSON string of ImageMMSDataResponse
   * in the same order. Each reply echoes the request's fields as received and adds its cacheType.
   */
  @ReactMethod
  fun queryCacheFromMMS(data: String?, promise: Promise?) {
    if (data == null) {
      promise?.reject(
          "E_INVALID_DATA",
          "Cannot query cache for an empty data",
      )
      return
    }

    coroutineScope.launch {
      val request: List<ImageMMSDataRequest> =
          withContext(Dispatchers.IO) {
            // The TypeToken holds the generic list type that Gson needs to build the elements as
            // ImageMMSDataRequest.
            val listType = object : TypeToken<ArrayList<ImageMMSDataRequest>>() {}.type
            GsonUtil.GSON.fromJson<List<ImageMMSDataRequest>>(data, listType)
          }
      val response = ArrayList<ImageMMSDataResponse>(request.size)

      for (j in request) {
        val dataResponse = ImageMMSDataResponse().apply {
          imageId = j.imageId
          suffix = j.suffix
          optimalWidth = j.optimalWidth
          optimalHeight = j.optimalHeight
        }

        // An entry with bizId 0 or an empty imageId has no Source, so both checks fail and it gets
        // cacheType 0.
        val source = j.toSource()
        val optimalWidth = j.optimalWidth ?: 0
        val optimalHeight = j.optimalHeight ?: 0
        val isMemoryCache = isInMemoryCache(source, optimalWidth, optimalHeight)

        // cache type: 1 = memory, 2 = disk, 0 = not cached
        dataResponse.apply {
          if (isMemoryCache) {
            cacheType = 1
          } else {
            val isDiskCache = isInDiskCache(j.toSource(), optimalWidth, optimalHeight)
            cacheType =
                if (isDiskCache) 2
                else 0
          }
        }

        response.add(dataResponse)
      }

      promise?.resolve(GsonUtil.GSON.toJson(response))
    }
  }

  /**
   * Same flow as queryCacheFromMMS, but the entries are ImageDataRequest items and the replies
   * echo uri.
   */
  @ReactMethod
  fun queryCacheWithOptimalSize(data: String?, promise: Promise?) {
    if (data == null) {
      promise?.reject(
          "E_INVALID_DATA",
          "Cannot query cache for an empty data",
      )
      return
    }

    coroutineScope.launch {
      val request: List<ImageDataRequest> =
          withContext(Dispatchers.IO) {
            val listType = object : TypeToken<ArrayList<ImageDataRequest>>() {}.type
            GsonUtil.GSON.fromJson<List<ImageDataRequest>>(data, listType)
          }
      val response = ArrayList<ImageDataResponse>(request.size)

      for (j in request) {
        val dataResponse = ImageDataResponse().apply {
          uri = j.uri
          optimalWidth = j.optimalWidth
          optimalHeight = j.optimalHeight
        }

        // A null or empty uri has no Source, so that entry gets cacheType 0.
        val source = j.uri.toSource()
        val optimalWidth = j.optimalWidth
        val optimalHeight = j.optimalHeight
        val isMemoryCache = isInMemoryCache(source, optimalWidth, optimalHeight)

        // cache type: 1 = memory, 2 = disk, 0 = not cached
        dataResponse.apply {
          if (isMemoryCache) {
            cacheType = 1
          } else {
            val isDiskCache = isInDiskCache(j.uri.toSource(), optimalWidth, optimalHeight)
            cacheType =
                if (isDiskCache) 2
                else 0
          }
        }

        response.add(dataResponse)
      }

      promise?.resolve(GsonUtil.GSON.toJson(response))
    }
  }

  override fun onHostResume() = Unit

  override fun onHostPause() = Unit

  /**
   * Clears every tracked prefetch target before emptying the map, then cancels the running size
   * and cache coroutines. The module stays usable for later calls.
   */
  override fun onHostDestroy() {
    for (target in mapTarget.values) {
      requestManager.clear(target)
    }
    mapTarget.clear()

    coroutineJob.cancelChildren()
  }
}

/**
 * The cache checks use this default form, which builds a Drawable request.
 */
private fun RequestManager.loadSource(source: Source): ImageRequestBuilder2<Drawable> {
    return asDrawable().loadSource(source)
}

// MMS images are loaded by id; plain URLs are wrapped together with their headers when present.
private fun <T> ImageRequestBuilder2<T>.loadSource(source: Source): ImageRequestBuilder2<T> {
    // mmsInfo takes precedence. When it is null, url must be set, and the url factory of Source.of
    // guarantees that.
    return if (source.mmsInfo != null) {
        setIxdeVia(source.mmsInfo.biz, source.mmsInfo.imageId, source.mmsInfo.suffix)
    } else {
        val url: Any = source.url!!
        loadModel(if (source.mapHeaders != null) UrlWithHeaders(source.url, source.mapHeaders) else url)
    }
}

/**
 * Returns null for null or "", which leads callers to reject with E_INVALID_URI; the headers are
 * attached unchanged.
 */
internal fun String?.toSource(mapHeaders: Map<String, String>? = null): Source? {
    if (this.isNullOrEmpty()) {
        return null
    }
    return Source.of(this, mapHeaders)
}

/**
 * Example: bizId 0 or imageId "" gives null, while bizId 3 with imageId "x" gives an MMS Source
 * carrying the suffix.
 */
internal fun ImageMMSDataRequest?.toSource(): Source? {
    if (this == null) {
        return null
    }
    if (bizId != 0 && imageId.isNotEmpty()) {
        return Source.of(bizId, imageId, suffix)
    }
    return null
}

// region Consts
private const val ERROR_INVALID_URI = "E_INVALID_URI"
/**
 * These values match the string literals passed to promise.reject and to getName above.
 */
private const val ERROR_GET_SIZE_FAILURE = "E_GET_SIZE_FAILURE"
private const val ERROR_PREFETCH_FAILURE = "E_PREFETCH_FAILURE"
private const val ERROR_INVALID_DATA = "E_INVALID_DATA"
private const val NAME = "ImageLoader"
// endregion
