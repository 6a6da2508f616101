/*
 * Marker for fit-center scaling, identified only by its key. transform always throws
 * IllegalStateException, so callers must act on the key instead.
 */
package transformation

import android.graphics.Bitmap

internal object FitCenterMarker : BaseBitmapTransform() {
    override val key = "com.dalveren.core.imageloader.transformation.FitCenter"
    override fun transform(
        resource: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        throw IllegalStateException("This object used for mapping indicator purpose. Don't have implementation inside")
    }
}
