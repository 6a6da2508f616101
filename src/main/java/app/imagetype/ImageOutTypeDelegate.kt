/*
 * Resolves an image type by precedence: a nonzero request type, then a nonzero type from
 * imageInfo, otherwise the default 2.
 */
package app.imagetype

import app.imagecheck.ImageTypeResolver
import com.dalveren.sz.sysalia.image.ImageOutRequest
import com.dalveren.sz.sysalia.image.bean.ImageInfo

class ImageOutTypeDelegate : ImageTypeResolver {
    override fun resolveImageType(
        businessId: String?,
        imageInfo: ImageInfo?,
        request: ImageOutRequest
    ): Long {

        if (request.imageType != 0L) {
            return request.imageType
        }

        // A null imageInfo skips straight to the default.
        if (imageInfo != null && imageInfo.imageType != 0L) {
            return imageInfo.imageType
        }

        return 2L
    }
}
