/*
 * Recycles a bitmap unless it is the request's own bitmap or is already recycled.
 */
package image.process

import android.graphics.Bitmap
import com.dalveren.sz.sysalia.image.ImageProcessRequest

internal fun Bitmap.recycleUnlessRequested(request: ImageProcessRequest) {
    if (this != request.bitmap && !isRecycled) {
        recycle()
    }
}
