/*
 * Runs compress, crop and fill pipelines over one shared ImageProcessor2, chaining each main
 * operation with a scale step into the out request's min/max box. compress gets a bitmap, either
 * given or decoded from resPath, then scales it, picks a target format and compresses. crop and
 * fill run the processor's own operation first and then scale. After that they either return the
 * bitmap or, when a targetPath is set, convert it to a file. Intermediate bitmaps are recycled
 * once a later step has produced a different one, while a bitmap supplied in the request is left
 * to the caller.
 */
package com.dalveren.sz.sysalia.image.mms

import android.graphics.Bitmap
import androidx.annotation.Keep
import app.log3.MediaLog
import com.dalveren.sz.sysalia.image.ImageCheckRequest
import com.dalveren.sz.sysalia.image.ImageCheckResponse
import com.dalveren.sz.sysalia.image.ImageOutRequest
import com.dalveren.sz.sysalia.image.ImageProcessRequest
import com.dalveren.sz.sysalia.image.ImageProcessResponse
import com.dalveren.sz.sysalia.image.bean.ImageConfig
import com.dalveren.sz.sysalia.image.bean.ImageInfo
import com.dalveren.sz.sysalia.image.bean.ImageInfoResult
import com.dalveren.sz.sysalia.image.constanst.ImageType
import image.process.ImageProcessor2
import image.process.errorResponse
import media.image.BitmapDecoder
import media.image.isValidBitmap

@Keep
class IxdeViaProcessor {
    companion object {
        private const val TAG = "IxdeViaProcessor"
    }

    /**
     * Created on first use by any pipeline, init or release, so every call on this instance goes
     * through the same processor.
     */
    private val mProcessor: ImageProcessor2 by lazy { ImageProcessor2() }

    /**
     * 计算缩放后图片的尺寸
     */
    private fun calculateScaleSize(bitmap: Bitmap, outRequest: ImageOutRequest?, outSize: IntArray): Boolean {
        // Fills outSize with the width and height to scale to, and returns whether they fit the
        // max box. A null out request yields false, which doScale reports as an invalid range.
        if (outRequest == null) return false

        /** 对于缩放，有如下的原则：
         * 1. 首先需要满足max宽高和min宽高
         * 2. 范围内的图片，保持原图比例不变
         * 3. 范围外的图片，按比例缩放到范围内 */
        outSize[0] = bitmap.width
        outSize[1] = bitmap.height
        // Shrink step: each axis ratio is size over its max, or 1.0 when that max is unset. If
        // either ratio exceeds 1, the axis with the larger ratio is pinned to its max and the
        // other is scaled by integer division, keeping the aspect ratio. Example: 4000x3000 with
        // max 1000x1000 gives ratios 4 and 3, so width becomes 1000 and height 3000*1000/4000 =
        // 750.
        if (outRequest.maxWidth > 0 || outRequest.maxHeight > 0) {
            val scaleWidth: Float = if (outRequest.maxWidth > 0) {
                outSize[0] * 1.0f / outRequest.maxWidth
            } else {
                1.0f
            }
            val scaleHeight: Float = if (outRequest.maxHeight > 0) {
                outSize[1] * 1.0f / outRequest.maxHeight
            } else {
                1.0f
            }

            if (scaleWidth > 1.0f || scaleHeight > 1.0f) {
                if (scaleWidth > scaleHeight) {
                    val oldWidth = outSize[0]
                    outSize[0] = outRequest.maxWidth
                    outSize[1] = outSize[1] * outRequest.maxWidth / oldWidth
                } else {
                    val oldHeight = outSize[1]
                    outSize[1] = outRequest.maxHeight
                    outSize[0] = outSize[0] * outRequest.maxHeight / oldHeight
                }
            }
        }

        // Grow step runs on the already shrunk size: if either ratio to its min is below 1, the
        // axis with the smaller ratio is pinned to its min. Continuing the example with min
        // 800x800, the ratios are 1.25 and 0.9375, so height becomes 800 and width becomes
        // 1000*800/750 = 1066 after truncation.
        if (outRequest.minWidth > 0 || outRequest.minHeight > 0) {
            val scaleWidth: Float = if (outRequest.minWidth > 0) {
                outSize[0] * 1.0f / outRequest.minWidth
            } else {
                1.0f
            }
            val scaleHeight: Float = if (outRequest.minHeight > 0) {
                outSize[1] * 1.0f / outRequest.minHeight
            } else {
                1.0f
            }

            if (scaleWidth < 1.0f || scaleHeight < 1.0f) {
                if (scaleWidth < scaleHeight) {
                    val oldWidth = outSize[0]
                    outSize[0] = outRequest.minWidth
                    outSize[1] = outSize[1] * outRequest.minWidth / oldWidth
                } else {
                    val oldHeight = outSize[1]
                    outSize[1] = outRequest.minHeight
                    outSize[0] = outSize[0] * outRequest.minHeight / oldHeight
                }
            }
        }

        // Growing can push the size back over a max. In the example, 1066 exceeds maxWidth 1000,
        // so the ranges conflict and false is returned. Only the max bounds are checked at this
        // point.
        if (outRequest.maxWidth > 0 && outSize[0] > outRequest.maxWidth) {
            MediaLog.logDebug(TAG, "calculateScaleSize failed. bitmapSize:{${bitmap.width}, ${bitmap.height}}, maxSize:{${outRequest.maxWidth}, ${outRequest.maxHeight}}, minSize:{${outRequest.minWidth}, ${outRequest.minHeight}}")
            return false
        }

        if (outRequest.maxHeight > 0 && outSize[1] > outRequest.maxHeight) {
            MediaLog.logDebug(TAG, "calculateScaleSize failed. bitmapSize:{${bitmap.width}, ${bitmap.height}}, maxSize:{${outRequest.maxWidth}, ${outRequest.maxHeight}}, minSize:{${outRequest.minWidth}, ${outRequest.minHeight}}")
            return false
        }

        return true
    }

    /**
     * 进行缩放
     */
    private fun doScale(businessId: String?, bitmap: Bitmap, request: ImageProcessRequest): ImageProcessResponse {
        // size is filled by calculateScaleSize. A false result, from a null out request or an
        // unreachable range, maps to code -9999.
        val size = IntArray(2)
        if (!calculateScaleSize(bitmap, request.imageOutRequest, size)) {
            MediaLog.logDebug(TAG, "doScale calculateScaleSize failed")
            return errorResponse(-9999, "the scale range is invalid!")
        }

        // 说明无需缩放
        if (size[0] == bitmap.width && size[1] == bitmap.height) {
            return ImageProcessResponse(
                bitmap = bitmap,
                imageInfo = BitmapDecoder.bitmapInfo(bitmap)
            )
        }

        // Only the target width and height change; every other out-request setting goes to the
        // processor's scale call together with the bitmap.
        val newOut = request.imageOutRequest
            ?.newBuilder()
            ?.targetWidth(size[0])
            ?.targetHeight(size[1])
            ?.build()
        return mProcessor.scaleImage(
            businessId,
            request
                .newBuilder()
                .bitmap(bitmap)
                .imageOutRequest(newOut)
                .build()
        )
    }

    /**
     * 获取目标图片格式
     */
    private fun getTargetImageType(businessId: String?, request: ImageProcessRequest, sourceImageInfo: ImageInfo? = null): Long {
        // An explicit PNG or JPEG in the out request wins. UNKNOWN, or any code that validType
        // rejects such as 5, falls through to the rules below.
        val imageType = request.imageOutRequest?.imageType ?: ImageType.UNKNOWN
        if (ImageType.validType(imageType) && imageType != ImageType.UNKNOWN) {
            return imageType
        }

        // 对于 bitmap，用 jpg 处理
        if (request.bitmap != null) {
            return ImageType.JPEG
        }

        // 空input，用 jpg 处理
        if (request.resPath.isNullOrEmpty()) {
            return ImageType.JPEG
        }

        // Info passed in by compress is reused. Otherwise the file is queried with needDecode
        // false, so no bitmap is decoded just to learn the format, and a nonzero code leaves the
        // format unknown.
        val sourceInfo = sourceImageInfo ?: run {
            val decodeBitmap = true
            val infoRsp = getImageInfo(
                businessId,
                request.resPath,
                !decodeBitmap
            )
            if (infoRsp.code == 0) {
                infoRsp.imageInfo
            } else {
                null
            }
        }

        // 其他情况原样输出
        return sourceInfo?.imageType ?: ImageType.JPEG
    }

    /**
     * 压缩
     */
    fun compress(businessId: String, request: ImageProcessRequest?): ImageProcessResponse {
        // Both the request and its out request are required; if either is missing, -9999 is
        // returned.
        val imageOutRequest = request?.imageOutRequest
        if (request == null || imageOutRequest == null) {
            return errorResponse(-9999, "crop request is null!")
        }

        // The source becomes a (bitmap, info) pair. A bitmap in the request is used directly;
        // otherwise resPath is decoded, and any nonzero code from that read returns from compress
        // with its error.
        val bitmapRsp = request.bitmap?.let {
            Pair(it, BitmapDecoder.bitmapInfo(it))
        } ?: run {
            val decodeBitmap = true
            getImageInfo(businessId, request.resPath, decodeBitmap).let {
                if (it.code != 0) {
                    return errorResponse(it.code, it.err ?: "")
                }

                Pair(it.bitmap, it.imageInfo)
            }
        }

        val inputBitmap = bitmapRsp.first
        // A missing or unusable bitmap, whether given or decoded, returns -9997 before any
        // scaling.
        if (inputBitmap == null || !inputBitmap.isValidBitmap) {
            MediaLog.logDebug(TAG, "compress but bitmap is invalid!")
            return errorResponse(-9997, "source bitmap is invalid!")
        }

        // 第一步先进行缩放
        val scaleRsp = doScale(businessId, inputBitmap, request)
        if (scaleRsp.code != 0) {
            MediaLog.logDebug(TAG, "scale before compress, but failed! businessId:$businessId, code:${scaleRsp.code}, msg:${scaleRsp.msg}")
            // A bitmap decoded here belongs to compress and is recycled unless the scale response
            // still holds it. A bitmap supplied by the caller is not recycled on this path.
            if (scaleRsp.bitmap != inputBitmap && inputBitmap != request.bitmap) {
                inputBitmap.recycle()
            }
            return scaleRsp // 缩放失败的，直接向上返回
        }
        val outputBitmap = scaleRsp.bitmap
        // On success the same rule applies: the decoded input is released once scaling has made a
        // new bitmap. It is kept when no resize happened, because it is then the output.
        if (outputBitmap != inputBitmap && inputBitmap != request.bitmap) {
            inputBitmap.recycle()
        }

        if (outputBitmap == null || !outputBitmap.isValidBitmap) {
            MediaLog.logDebug(TAG, "scale before compress, but outputBitmap is invalid! businessId:$businessId")
            return errorResponse(-10000, "output bitmap is invalid!")
        }

        // The pair's info is passed so a file source is not queried again. For a caller's bitmap,
        // getTargetImageType picks JPEG before looking at it.
        val targetImageType = getTargetImageType(businessId, request, bitmapRsp.second)
        val newOut = imageOutRequest
            .newBuilder()
            .imageType(targetImageType)
            .build()

        val compressRsp = mProcessor.compressImage(
            businessId,
            request
                .newBuilder()
                .bitmap(outputBitmap)
                .imageOutRequest(newOut)
                .build()
        )

        // The bitmap handed to compression is released afterwards, unless it is the caller's own
        // bitmap returned unchanged by doScale.
        if (outputBitmap != request.bitmap) {
            outputBitmap.recycle()
        }
        return compressRsp
    }

    /**
     * 裁切
     */
    fun crop(businessId: String?, request: ImageProcessRequest?): ImageProcessResponse {
        val imageOutRequest = request?.imageOutRequest
        if (request == null || imageOutRequest == null) {
            return errorResponse(-9999, "crop request is null!")
        }

        // 第一步先进行裁切
        val cropRsp = mProcessor.cropImage(businessId, request)
        // A failed crop is returned unchanged, before this method holds any bitmap.
        if (cropRsp.code != 0) {
            MediaLog.logDebug(TAG, "crop, but failed! businessId:$businessId, code:${cropRsp.code}, msg:${cropRsp.msg}")
            return cropRsp
        }

        val outputBitmap = cropRsp.bitmap
        if (outputBitmap == null || !outputBitmap.isValidBitmap) {
            MediaLog.logDebug(TAG, "crop, but outputBitmap is invalid! businessId:$businessId")
            return errorResponse(-10000, "output bitmap is invalid!")
        }

        // 第二步进行缩放
        val scaleRsp = doScale(businessId, outputBitmap, request)
        val scaleOutputBitmap = scaleRsp.bitmap
        // The crop output is recycled as soon as scaling returns a different bitmap, or none when
        // scaling failed. If no resize happened, it lives on as the scale output.
        if (scaleOutputBitmap != outputBitmap) {
            outputBitmap.recycle()
        }
        if (scaleRsp.code != 0) {
            MediaLog.logDebug(TAG, "scale after crop, but failed! businessId:$businessId, code:${scaleRsp.code}, msg:${scaleRsp.msg}")
            return scaleRsp
        }

        if (scaleOutputBitmap == null || !scaleOutputBitmap.isValidBitmap) {
            MediaLog.logDebug(TAG, "scale after crop, but outputBitmap is invalid! businessId:$businessId")
            return errorResponse(-10000, "scale after crop, but bitmap is invalid!")
        }

        // Without a targetPath, the scaled bitmap is handed back to the caller, who then owns it.
        // With one, the bitmap is converted to a file in the resolved format and then recycled.
        if (imageOutRequest.targetPath.isNullOrEmpty()) {
            MediaLog.logDebug(TAG, "fill outRequest is empty, return bitmap result")
            return scaleRsp
        }

        // No source info is passed here, so a file source is queried again whenever the out
        // request names no explicit format.
        val targetImageType = getTargetImageType(businessId, request)
        val newOut = imageOutRequest.newBuilder()
            .imageType(targetImageType)
            .build()
        val convertRsp = mProcessor.convertImage(
            businessId,
            request.newBuilder()
                .bitmap(scaleOutputBitmap)
                .imageOutRequest(newOut)
                .build())
        scaleOutputBitmap.recycle()
        return convertRsp
    }

    /**
     * 填充
     */
    fun fill(businessId: String?, request: ImageProcessRequest?): ImageProcessResponse {
        val imageOutRequest = request?.imageOutRequest
        if (request == null || imageOutRequest == null) {
            return errorResponse(-9999, "crop request is null!")
        }

        // 第一步先进行填充
        val fillRsp = mProcessor.fillImage(businessId, request)
        if (fillRsp.code != 0) {
            MediaLog.logDebug(TAG, "fill, but failed! businessId:$businessId, code:${fillRsp.code}, msg:${fillRsp.msg}")
            return fillRsp
        }

        val outputBitmap = fillRsp.bitmap
        if (outputBitmap == null || !outputBitmap.isValidBitmap) {
            MediaLog.logDebug(TAG, "fill, but outputBitmap is invalid! businessId:$businessId")
            return errorResponse(-10000, "output bitmap is invalid!")
        }

        // 第二步进行缩放
        val scaleRsp = doScale(businessId, outputBitmap, request)
        val scaleOutputBitmap = scaleRsp.bitmap
        // Same ownership rule as crop: the fill output is released whenever scaling returned a
        // different bitmap or none.
        if (scaleOutputBitmap != outputBitmap) {
            outputBitmap.recycle()
        }
        if (scaleRsp.code != 0) {
            MediaLog.logDebug(TAG, "scale after fill, but failed! businessId:$businessId, code:${scaleRsp.code}, msg:${scaleRsp.msg}")
            return scaleRsp
        }

        if (scaleOutputBitmap == null || !scaleOutputBitmap.isValidBitmap) {
            MediaLog.logDebug(TAG, "scale after fill, but outputBitmap is invalid! businessId:$businessId")
            return errorResponse(-10000, "output bitmap is invalid!")
        }

        if (imageOutRequest.targetPath.isNullOrEmpty()) {
            MediaLog.logDebug(TAG, "fill outRequest is empty, return bitmap result")
            return scaleRsp
        }

        // As in crop, resolving the format may query the source file again.
        val targetImageType = getTargetImageType(businessId, request)
        val newOut = imageOutRequest.newBuilder()
            .imageType(targetImageType)
            .build()
        val convertRsp = mProcessor.convertImage(
            businessId,
            request.newBuilder()
                .bitmap(scaleOutputBitmap)
                .imageOutRequest(newOut)
                .build())
        scaleOutputBitmap.recycle()
        return convertRsp
    }

    /**
     * Only a null check request is handled here, with -9999; resPath goes to the processor as
     * given.
     */
    fun imageCheck(businessId: String?, resPath: String?, request: ImageCheckRequest?): ImageCheckResponse {
        request ?: return ImageCheckResponse(
            code = -9999,
            err = "image check request is null!"
        )

        return mProcessor.checkImage(businessId, resPath, request)
    }

    /**
     * With needDecode true the result also carries a decoded bitmap, which compress then owns.
     * getTargetImageType passes false to get the info alone.
     */
    fun getImageInfo(businessId: String?, resPath: String?, needDecode: Boolean = true): ImageInfoResult {
        return mProcessor.getImageInfo2(businessId, resPath, needDecode)
    }

    /**
     * Forwards the config to the shared processor, creating it first if no pipeline has run yet.
     */
    fun init(config: ImageConfig?) {
        mProcessor.init3(config)
    }

    fun release() {
        mProcessor.release2()
    }
}
