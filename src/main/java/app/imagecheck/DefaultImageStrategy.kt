/*
 * Supplies default rules for every image strategy interface it implements and keeps no state
 * beyond constants. When the request leaves the output type at 0, it falls back to 2, and the
 * scale size copies the request's target dimensions. The crop and fill calculators derive a size
 * from explicit targets or from targetRatio, then an offset from explicit positions or from
 * alignment bits in orientation. checkImage applies type, file size, dimension and aspect-ratio
 * limits in that order and stops at the first failure. The calculators write into the caller's
 * array and return a status code instead of throwing, so the array may be partly filled on
 * failure.
 */
package app.imagecheck

import android.graphics.Bitmap
import app.log3.MediaLog
import com.dalveren.sz.sysalia.image.ImageCheckRequest
import com.dalveren.sz.sysalia.image.ImageCheckResponse
import com.dalveren.sz.sysalia.image.ImageOutRequest
import com.dalveren.sz.sysalia.image.bean.ImageInfo

class DefaultImageStrategy : ImageChecker, ScaleSizeCalculator, CropRectCalculator, FillRectCalculator,
        ImageTypeResolver, ImageTypeSelector {

    /**
     * Status codes returned by the calculators; -2 covers both an invalid ratio and an invalid
     * position.
     */
    companion object {
        const val TAG = "DefaultImageStrategy"
        const val RESULT_OK = 0

        const val FAIL_INVALID_TARGET_SIZE = -1
        const val FAIL_INVALID_CROP_CONFIG = -2
    }

    override fun selectImageType(businessId: String?, imageInfo: ImageInfo?,
            request: ImageOutRequest): Long {
        // A type of 0 counts as unset, and resolveImageType applies the same fallback rule.
        return if (request.imageType == 0L) 2L else request.imageType
    }

    override fun resolveImageType(businessId: String?, imageInfo: ImageInfo?,
            request: ImageOutRequest): Long {
        return if (request.imageType == 0L) 2L else request.imageType
    }

    override fun computeScaleSize(businessId: String?, size: IntArray, bitmap: Bitmap,
            request: ImageOutRequest): Int {
        // The array needs at least two slots, and the values are written before validation, so on
        // failure they still hold the rejected targets.
        size[0] = request.targetWidth
        size[1] = request.targetHeight
        if (size[0] <= 0 || size[1] <= 0) {
            MediaLog.logDebug(TAG, "getScaleSize size is invalid! businessId:$businessId, width:${size[0]}, height:${size[1]}")
            return FAIL_INVALID_TARGET_SIZE
        }
        return RESULT_OK
    }

    override fun computeCropRect(businessId: String?, rect: IntArray, bitmap: Bitmap,
            request: ImageOutRequest): Int {
        rect[0] = request.targetWidth // 长度宽度
        rect[1] = request.targetHeight

        // Only a missing or non-positive target dimension triggers ratio-based sizing; explicit
        // targets are used as given, even when they exceed the bitmap.
        if (rect[0] <= 0 || rect[1] <= 0) {
            // 长度宽度没设置时，按照裁剪比例生成裁剪尺寸
            val ratio = request.targetRatio
            if (ratio == null || !ratio.isValid()) {
                MediaLog.logDebug(TAG, "getCropRect ratio is invalid! businessId:$businessId, ratio:$ratio")
                return FAIL_INVALID_CROP_CONFIG
            }

            val bitmapRatio = bitmap.width.toFloat() / bitmap.height
            val ratioValue = ratio.value()
            // The crop keeps the bitmap's shorter relative side and cuts the other, using integer
            // division. For example, a 400x200 bitmap (ratio 2.0) with factors 1:1 and value 1.0
            // keeps height 200 and gets width 200*1/1 = 200.
            if (bitmapRatio > ratioValue) {
                // 按照高度计算宽度
                rect[1] = bitmap.height
                rect[0] = rect[1] * ratio.widthFactor / ratio.heightFactor
            } else {
                // 按照宽度计算高度
                rect[0] = bitmap.width
                rect[1] = rect[0] * ratio.heightFactor / ratio.widthFactor
            }
        }
        MediaLog.logDebug(TAG, "getCropRect size:{${rect[0]}, ${rect[1]}}")

        // 裁剪位置没设置时，按照对齐方式裁剪，默认居中
        rect[2] = request.positionX
        rect[3] = request.positionY

        // Int.MIN_VALUE marks an unset position. The low three bits of orientation choose
        // alignment: 1 gives left, 2 gives right, and 4 or anything else gives center. With bitmap
        // width 400 and crop width 200, right gives 200 and center gives 100.
        if (rect[2] == Int.MIN_VALUE) {
            rect[2] = when (request.orientation and 7) {
                1 -> 0
                2 -> bitmap.width - rect[0]
                4 -> (bitmap.width - rect[0]) / 2
                else -> (bitmap.width - rect[0]) / 2
            }

            if (rect[2] == Int.MIN_VALUE) {
                MediaLog.logDebug(TAG, "getCropRect positionX is invalid! bitmapWidth:${bitmap.width}, businessId:$businessId")
                return FAIL_INVALID_CROP_CONFIG
            }
        }

        if (rect[3] == Int.MIN_VALUE) {
            // Mask 0x38 holds the vertical alignment: 8 gives top, 16 gives bottom, and 32 or
            // anything else gives center. Offsets turn negative when the crop is taller than the
            // bitmap.
            rect[3] = when (request.orientation and 0x38) {
                8 -> 0
                16 -> bitmap.height - rect[1]
                32 -> (bitmap.height - rect[1]) / 2
                else -> (bitmap.height - rect[1]) / 2
            }

            if (rect[3] == Int.MIN_VALUE) {
                MediaLog.logDebug(TAG, "getCropRect positionY is invalid!  bitmapHeight:${bitmap.height}, businessId:$businessId")
                return FAIL_INVALID_CROP_CONFIG
            }
        }

        MediaLog.logDebug(TAG, "getCropRect position:{${rect[2]}, ${rect[3]}}, businessId:$businessId")
        return RESULT_OK
    }

    /**
     * Codes: -9994 for type, -9996 for file size, -9995 for width or height, and -9993 for aspect
     * ratio. A 0 with an empty message means every check passed.
     */
    override fun checkImage(businessId: String?, imageInfo: ImageInfo,
            request: ImageCheckRequest): ImageCheckResponse {
        // 图片类型不通过
        if (request.targetImageType != 0L
                && (request.targetImageType and imageInfo.imageType) == 0L) {
            MediaLog.logDebug(TAG, "checkImage imageType 不通过")
            return ImageCheckResponse(-9994, "imageType is not compliant")
        }

        // 文件大小不通过
        if (request.maxFileSize > 0 && imageInfo.fileSize > request.maxFileSize) {
            MediaLog.logDebug(TAG, "checkImage 文件大小不通过")
            return ImageCheckResponse(-9996, "fileSize is not compliant")
        }

        // 宽高条件不通过
        val width = imageInfo.width
        val height = imageInfo.height

        // This range test is true only for a positive maxWidth below width, so 0 disables the
        // limit; maxWidth 1000 with width 1200 fails.
        if (request.maxWidth in 1 until width) {
            MediaLog.logDebug(TAG, "checkImage 宽度超过最大宽")
            return ImageCheckResponse(-9995, "width is not compliant")
        }
        if (request.minWidth > 0 && width < request.minWidth) {
            MediaLog.logDebug(TAG, "checkImage 宽度小于最小宽")
            return ImageCheckResponse(-9995, "width is not compliant")
        }
        if (request.maxHeight in 1 until height) {
            MediaLog.logDebug(TAG, "checkImage 高度超过最大高")
            return ImageCheckResponse(-9995, "height is not compliant")
        }
        if (request.minHeight > 0 && height < request.minHeight) {
            MediaLog.logDebug(TAG, "checkImage 高度小于最小高")
            return ImageCheckResponse(-9995, "height is not compliant")
        }

        // 宽高比不通过
        val ratioWH = imageInfo.width.toFloat() / imageInfo.height
        val maxRatio = request.maxRatio
        if (maxRatio != null && maxRatio.isValid() && maxRatio.value() < ratioWH) {
            MediaLog.logDebug(TAG, "checkImage 宽高比超过最大宽高比")
            return ImageCheckResponse(-9993, "ratioWH is not compliant")
        }
        val minRatio = request.minRatio
        if (minRatio != null && minRatio.isValid() && minRatio.value() > ratioWH) {
            MediaLog.logDebug(TAG, "checkImage 宽高比小于最小宽高比")
            return ImageCheckResponse(-9993, "ratioWH is not compliant")
        }

        return ImageCheckResponse(0, "")
    }

    /**
     * Fill mirrors crop with the branches swapped, so the output box grows to hold the whole
     * bitmap. Offsets are output size minus bitmap size, meaning padding. A 400x200 bitmap with
     * factors 1:1 and value 1.0 gives a 400x400 box and a centered y offset of (400-200)/2 = 100.
     */
    override fun computeFillRect(businessId: String?, rect: IntArray, bitmap: Bitmap,
            request: ImageOutRequest): Int {
        rect[0] = request.targetWidth // 长度宽度
        rect[1] = request.targetHeight

        if (rect[0] <= 0 || rect[1] <= 0) {
            // 长度宽度没设置时，按照适应比例生成适应尺寸
            val ratio = request.targetRatio
            if (ratio == null || !ratio.isValid()) {
                MediaLog.logDebug(TAG, "getFillRect ratio is invalid! businessId:$businessId, ratio:$ratio")
                return FAIL_INVALID_CROP_CONFIG
            }

            val bitmapRatio = bitmap.width.toFloat() / bitmap.height
            val ratioValue = ratio.value()
            if (bitmapRatio > ratioValue) {
                // 按照宽度计算高度
                rect[0] = bitmap.width
                rect[1] = rect[0] * ratio.heightFactor / ratio.widthFactor
            } else {
                // 按照高度计算宽度
                rect[1] = bitmap.height
                rect[0] = rect[1] * ratio.widthFactor / ratio.heightFactor
            }
        }
        MediaLog.logDebug(TAG, "getFillRect size:{${rect[0]}, ${rect[1]}}")

        // 适应位置没设置时，按照对齐方式适应，默认居中
        rect[2] = request.positionX
        rect[3] = request.positionY

        if (rect[2] == Int.MIN_VALUE) {
            rect[2] = when (request.orientation and 7) {
                1 -> 0
                // Right alignment gives output width minus bitmap width, which is negative when an
                // explicit target width is smaller than the bitmap.
                2 -> rect[0] - bitmap.width
                4 -> (rect[0] - bitmap.width) / 2
                else -> (rect[0] - bitmap.width) / 2
            }

            if (rect[2] == Int.MIN_VALUE) {
                MediaLog.logDebug(TAG, "getFillRect positionX is invalid! bitmapWidth:${bitmap.width}, businessId:$businessId")
                return FAIL_INVALID_CROP_CONFIG
            }
        }

        if (rect[3] == Int.MIN_VALUE) {
            rect[3] = when (request.orientation and 0x38) {
                8 -> 0
                16 -> rect[1] - bitmap.height
                32 -> (rect[1] - bitmap.height) / 2
                else -> (rect[1] - bitmap.height) / 2
            }

            if (rect[3] == Int.MIN_VALUE) {
                MediaLog.logDebug(TAG, "getFillRect positionY is invalid! bitmapHeight:${bitmap.height}, businessId:$businessId")
                return FAIL_INVALID_CROP_CONFIG
            }
        }

        MediaLog.logDebug(TAG, "getFillRect position:{${rect[2]}, ${rect[3]}}, businessId:$businessId")
        return RESULT_OK
    }
}
