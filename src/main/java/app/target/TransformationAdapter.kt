package app.target

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import transformation.BaseBitmapTransform
import java.security.MessageDigest

/**
 * Hands the image loader's own bitmap transformation to Glide; its key names it in Glide's caches.
 */
internal class TransformationAdapter(private val transformation: BaseBitmapTransform) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        transformation.transform(toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(transformation.key.toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
        other is TransformationAdapter && other.transformation.key == transformation.key

    override fun hashCode(): Int = transformation.key.hashCode()
}
