/*
 * Marker for center-inside scaling, identified only by its key. transform always throws
 * IllegalStateException, so callers must act on the key instead.
 */
package transformation

import android.graphics.Bitmap

internal object CenterInsideMarker : BaseBitmapTransform() {
    override val key = "com.dalveren.core.imageloader.transformation.CenterInside"
    override fun transform(
        resource: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        throw IllegalStateException("This object used for mapping indicator purpose. Don't have implementation inside")
    }
}
