package com.dalveren.react.modules.imageview.bridge

import android.graphics.drawable.Drawable
import com.dalveren.react.modules.imageview.bridge.request.ImageMMSDataRequest
import app.imageloader.ImageRequestBuilder2
import app.imageloader.RequestManager
import app.imageloader.UrlWithHeaders

private fun RequestManager.loadSource(source: Source): ImageRequestBuilder2<Drawable> {
    return asDrawable().loadSource(source)
}

// MMS images are loaded by id; plain URLs are wrapped together with their headers when present.
private fun <T> ImageRequestBuilder2<T>.loadSource(source: Source): ImageRequestBuilder2<T> {
    return if (source.mmsInfo != null) {
        loadMms(source.mmsInfo.biz, source.mmsInfo.imageId, source.mmsInfo.suffix)
    } else {
        // Only reached when mmsInfo is null; Source.of(url, …) always sets url, so the assertion
        // holds for factory-built values.
        val url: Any = source.url!!
        load(if (source.mapHeaders != null) UrlWithHeaders(source.url, source.mapHeaders) else url)
    }
}

internal fun String?.toSource(mapHeaders: Map<String, String>? = null): Source? {
    // Empty strings are treated like null: no Source.
    if (this.isNullOrEmpty()) {
        return null
    }
    return Source.of(this, mapHeaders)
}

internal fun ImageMMSDataRequest?.toSource(): Source? {
    if (this == null) {
        return null
    }
    // bizId 0 and empty imageId are the request defaults, so either one means no MMS source.
    if (bizId != 0 && imageId.isNotEmpty()) {
        return Source.of(bizId, imageId, suffix)
    }
    return null
}

// region Consts
private const val ERROR_INVALID_URI = "E_INVALID_URI"
private const val ERROR_GET_SIZE_FAILURE = "E_GET_SIZE_FAILURE"
private const val ERROR_PREFETCH_FAILURE = "E_PREFETCH_FAILURE"
private const val ERROR_INVALID_DATA = "E_INVALID_DATA"
private const val NAME = "ImageLoader"
// endregion
