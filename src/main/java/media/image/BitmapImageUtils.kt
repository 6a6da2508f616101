package media.image

import android.graphics.Bitmap
import com.dalveren.sz.sysalia.image.bean.ImageInfo
import com.sz.shopee.sspsulfuras.SSPSulfurasImageInfo

/**
 * Sulfuras 图像信息 → SDK ImageInfo 的转换工具。
 *
 * - [toImageInfo] 把 sulfuras 结果映射为 SDK [ImageInfo]（imageType 走 [ImageParamConverter.toImageTypeValue]）
 * - [isValidBitmap] 校验 bitmap 状态
 */

internal fun SSPSulfurasImageInfo.toImageInfo(): ImageInfo = ImageInfo(
    imageType = ImageParamConverter.toImageTypeValue(imageType),
    width = width,
    height = height,
    fileSize = fileSize
)

/**
 * Rejects recycled bitmaps and any whose width or height is zero or negative.
 */
internal val Bitmap.isValidBitmap: Boolean get() =
    !isRecycled && width > 0 && height > 0
