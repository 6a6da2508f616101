/*
 * Holds every setting of one image load in read-only, mostly nullable properties. The builder's
 * buildRequest creates it and hands it to the engine's load, into, intoTarget or submit calls. As
 * a data class it gets equals, hashCode and copy over all constructor properties, while toString
 * is written out by hand.
 */
package app.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import app.config.ConfigBundle
import app.image4.MmsInfo
import transformation.BaseBitmapTransform
import com.dalveren.core.imageloader.DecodeFormat
import com.dalveren.core.imageloader.DiskCacheStrategy
import com.dalveren.core.imageloader.ImageScaleType
import com.dalveren.core.imageloader.Priority
import java.util.ArrayList

/**
 * Properties are filled by position from the builder, so inserting or reordering a parameter
 * shifts every later value. thumbnailRequest nests another request of the same TranscodeType, so
 * equality, hashing and toString also walk that nested request. Because the list properties are
 * mutable ArrayLists, equality compares their contents at the moment it is checked.
 */
data class ImageRequest2<TranscodeType>(
    val baseContext: ConfigBundle,
    val context: Context,
    val transcodeClass: Class<TranscodeType>,
    val originalSource: Any?,
    val finalSource: Any?,
    val errorSource: Any?,
    val modelLoader: DataFetcher<*>?,
    val thumbnailRequest: ImageRequest2<TranscodeType>?,
    val errorId: Int?,
    val errorDrawable: Drawable?,
    val fallbackId: Int?,
    val fallbackDrawable: Drawable?,
    val placeholderId: Int?,
    val placeholderDrawable: Drawable?,
    val overrideHeight: Int?,
    val overrideWidth: Int?,
    val optimalHeight: Int?,
    val optimalWidth: Int?,
    val skipOptimalSize: Boolean?,
    val scaleType: ImageScaleType?,
    val transformations: ArrayList<BaseBitmapTransform>?,
    val diskCacheStrategy: DiskCacheStrategy?,
    val onlyRetrieveFromCache: Boolean?,
    val skipMemoryCache: Boolean?,
    val timeoutMs: Int?,
    val diskCacheChoice: String?,
    val memoryCacheChoice: String?,
    val decodeFormat: DecodeFormat?,
    val rotationDegrees: Int?,
    val dontAnimate: Boolean?,
    val crossFadeDurationMs: Long?,
    val priority: Priority?,
    val requestListeners: ArrayList<RequestListener<TranscodeType>>?,
    val requestListenerV2s: ArrayList<RequestListenerV2<TranscodeType>>?,
    val trackingRequestListeners: ArrayList<RequestListenerV3<TranscodeType>>?,

    val extraInfo: ExtraInfo?,
    val mmsInfo: MmsInfo?
) {
    /**
     * Replaces the generated toString with the same name=value layout but a "Request(" prefix. A
     * non-null thumbnailRequest prints inline through this same method, and lists, drawables and
     * contexts print through their own toString.
     */
    override fun toString(): String {
        return "Request(baseContext=" + baseContext + ", context=" + context + ", transcodeClass=" + transcodeClass +
            ", originalSource=" + originalSource + ", finalSource=" + finalSource + ", errorSource=" + errorSource +
            ", modelLoader=" + modelLoader + ", thumbnailRequest=" + thumbnailRequest + ", errorId=" + errorId +
            ", errorDrawable=" + errorDrawable + ", fallbackId=" + fallbackId + ", fallbackDrawable=" + fallbackDrawable +
            ", placeholderId=" + placeholderId + ", placeholderDrawable=" + placeholderDrawable +
            ", overrideHeight=" + overrideHeight + ", overrideWidth=" + overrideWidth +
            ", optimalHeight=" + optimalHeight + ", optimalWidth=" + optimalWidth +
            ", skipOptimalSize=" + skipOptimalSize + ", scaleType=" + scaleType +
            ", transformations=" + transformations + ", diskCacheStrategy=" + diskCacheStrategy +
            ", onlyRetrieveFromCache=" + onlyRetrieveFromCache + ", skipMemoryCache=" + skipMemoryCache +
            ", timeoutMs=" + timeoutMs + ", diskCacheChoice=" + diskCacheChoice +
            ", memoryCacheChoice=" + memoryCacheChoice + ", decodeFormat=" + decodeFormat +
            ", rotationDegrees=" + rotationDegrees + ", dontAnimate=" + dontAnimate +
            ", crossFadeDurationMs=" + crossFadeDurationMs + ", priority=" + priority +
            ", requestListeners=" + requestListeners + ", requestListenerV2s=" + requestListenerV2s +
            ", trackingRequestListeners=" + trackingRequestListeners + ", extraInfo=" + extraInfo +
            ", mmsInfo=" + mmsInfo + ")"
    }
}
