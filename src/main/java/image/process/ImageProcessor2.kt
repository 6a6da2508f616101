/*
 * Runs compress, convert, crop, fill and scale operations on Android bitmaps, and reads or checks
 * image metadata. The work goes to an SSPSulfuras engine, and per-operation parameters come from
 * strategies looked up by the configured fromType. An instance must be set up with init3 first:
 * every public operation checks that config is set and state is 1, and otherwise returns -9998.
 * Each process method validates the request, gets a source bitmap from the request or by decoding
 * resPath, asks a strategy for sizes or a type, calls the engine, then saves the result or wraps
 * it in an ImageProcessResponse. release2 ends the lifecycle, and init3 cannot start it again.
 */
package image.process

import android.graphics.Bitmap

import app.log3.MediaLog

import com.dalveren.sz.sysalia.image.ImageCheckRequest
import com.dalveren.sz.sysalia.image.ImageCheckResponse
import com.dalveren.sz.sysalia.image.ImageProcessRequest
import com.dalveren.sz.sysalia.image.ImageProcessResponse
import com.dalveren.sz.sysalia.image.bean.ImageConfig
import com.dalveren.sz.sysalia.image.bean.ImageInfo
import com.dalveren.sz.sysalia.image.bean.ImageInfoResult
import com.dalveren.sz.sysalia.image.constanst.ImageType
import com.sz.shopee.sspsulfuras.SSPSulfuras
import com.sz.shopee.sspsulfuras.SSPSulfurasCompressInfo
import com.sz.shopee.sspsulfuras.SSPSulfurasConvertInfo
import com.sz.shopee.sspsulfuras.SSPSulfurasCropInfo
import com.sz.shopee.sspsulfuras.SSPSulfurasFillInfo
import com.sz.shopee.sspsulfuras.SSPSulfurasScaleInfo

import media.image.BitmapDecoder
import media.image.toImageInfo
import media.image.ImageParamConverter

import java.io.File

class ImageProcessor2 {

    /**
     * Lifecycle marker: 0 before a successful init3, 1 while usable, 2 after release2. It only
     * moves forward, so once it reaches 2 every operation returns -9998 for good.
     */
    private var state = 0
    /**
     * Set by init3 and cleared by release2. Its fromType picks which strategies the operations
     * use, and the operations read it with !! after their own null check at entry.
     */
    private var config:ImageConfig? = null

    /**
     * Created on the first strategy lookup, so an instance that never processes or checks an image
     * never builds the registry.
     */
    private val processorFactory: StrategyRegistry by lazy {
        StrategyRegistry()
    }

    /**
     * Created on first access, which in normal use is the sulfuras.init() call inside init3. All
     * engine calls go through this one instance.
     */
    private val sulfuras: SSPSulfuras by lazy {
        SSPSulfuras()
    }

    /**
     * Registers a static log callback that forwards every engine log message to MediaLog under the
     * SSPSulfuras tag. The logType and obj arguments are ignored. Because this runs in the
     * constructor, each new ImageProcessor2 registers the callback again.
     */
    init {
        SSPSulfuras.registerLogCallback(1, { logType, logInfo, obj -> run{
            MediaLog.logDebug(
                "SSPSulfuras",
                logInfo
            )
        } },null)
    }

    /**
     * Returns null when the check request is usable, otherwise the first failing
     * ImageCheckResponse. A width or height range is only compared when both bounds are positive,
     * so a bound of zero or less means no limit. For example, minWidth 800 with maxWidth 600 gives
     * -9999, while minWidth 800 with maxWidth 0 passes. The range checks run before the path
     * check, so a bad range is reported even when resPath is also missing.
     */
    private fun validateCheckRequest(
        resPath: String?,
        request: ImageCheckRequest
    ): ImageCheckResponse?
    {
        if ((request.maxWidth > 0 && request.minWidth > 0) && request.minWidth > request.maxWidth) {
            return ImageCheckResponse(-9999, "size range width error!")
        }
        if ((request.maxHeight > 0 && request.minHeight > 0) && request.minHeight > request.maxHeight) {
            return ImageCheckResponse(-9999, "size range height error!")
        }

        // A null or empty resPath fails with -9997 here; whether the file exists is left to
        // getImageInfo2.
        val path = resPath
        // valid params
        if (path == null || path.isEmpty()) {
            return ImageCheckResponse(-9997, "bitmap source is invalid!")
        }

        return null
    }

    /**
     * Returns null when the process request is usable, else the first error. The order decides
     * which code a caller sees: a missing imageOutRequest (-9997), then an unknown image type, the
     * width range and the height range (all -9999), then no source (-9997), then no output
     * (-9999). Range bounds only count when both are positive, as in validateCheckRequest.
     */
    private fun validateProcessRequest(request: ImageProcessRequest): ImageProcessResponse?
    {
        val out = request.imageOutRequest ?: return errorResponse(-9997, "out request in null!")
        if (!ImageType.validType(out.imageType)) {
            return errorResponse(-9999, "image type is invalid!")
        }
        if (out.maxWidth > 0 && out.minWidth > 0 && out.minWidth > out.maxWidth) {
            return errorResponse(-9999, "out request width range invalid")
        }
        if (out.maxHeight > 0 && out.minHeight > 0 && out.minHeight > out.maxHeight) {
            return errorResponse(-9999, "out request height range invalid")
        }

        val path = request.resPath
        val bitMap = request.bitmap
        // A source is valid if either a non-empty resPath or a bitmap is given. When both are
        // present, loadImageInfo later prefers the bitmap.
        if ((path == null || path.isEmpty()) && bitMap == null) {
            return errorResponse(-9997, "bitmap source is invalid!")
        }
        val target = out.targetPath
        // An empty targetPath is allowed only when isNeedDecode is true, so every accepted request
        // asks for a saved file, a decoded bitmap, or both. convertImage adds its own requirement
        // of a target path.
        if ((target == null || target.isEmpty()) && !out.isNeedDecode) {
            return errorResponse(-9999, "output params is invalid!")
        }
        return null
    }

    /**
     * Compresses the source to the image type, quality and size limit chosen through the strategy
     * and the converter. It returns the target path, an optionally decoded bitmap of the
     * compressed bytes and their ImageInfo. Failures come back as error responses; only
     * OutOfMemoryError during decoding is caught.
     */
    fun compressImage(
        businessId: String?,
        request: ImageProcessRequest
    ): ImageProcessResponse {
        // state must be exactly 1, so the call is refused both before init3 and after release2.
        if (config == null || state != 1) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "compress config is null, businessId:$businessId"
            )
            return errorResponse(-9998, "config not yet init!")
        }
        // valid params
        val error = validateProcessRequest(request)
        if (error != null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "compress checkParams failed! businessId:$businessId, code:${error.code}, msg:${error.msg}"
            )
            return error
        }

        // read bitmap info and decode source
        val imageResult = loadImageInfo(businessId, request)
        if (imageResult.code != 0) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "compress getImageInfo failed!, businessId:$businessId, code:${imageResult.code}, msg:${imageResult.err}"
            )
            return errorResponse(imageResult.code, imageResult.err ?: "")
        }

        // A code of 0 does not by itself promise pixels, since the decoder may give null. This
        // return happens before the try block, so no recycling step runs for it.
        val sourceBitmap = imageResult.bitmap
        if (sourceBitmap == null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "compress source is null, businessId:$businessId"
            )
            return errorResponse(-9997, "bitmap source is invalid!")
        }

        // From here every return, early or normal, passes through the finally block that hands the
        // source bitmap to recycleUnlessRequested.
        try {
            val out = request.imageOutRequest
            val path = out?.targetPath
            if (out == null) {
                MediaLog.logDebug(
                    "SSZMediaImageProcessor",
                    "compress config is null, businessId:$businessId"
                )
                return errorResponse(-9999, "out request is invalid!")
            }
            // resolve imageType
            val strategy = processorFactory.getMeteringStrategy(config!!.fromType)
            val imageType =
                strategy.selectImageType(businessId, imageResult.imageInfo, out)

            val compressInfo = SSPSulfurasCompressInfo()
            compressInfo.imageData = sourceBitmap
            compressInfo.imageType = ImageParamConverter.toImageTypeCode(imageType)
            compressInfo.quality = ImageParamConverter.clampQuality(out.quality)
            compressInfo.fileSize = ImageParamConverter.effectiveMaxFileSize(out.fileSize)
            compressInfo.mode = 1

            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "compress startCompress imageType:${compressInfo.imageType}, quality:${compressInfo.quality}, maxFileSize:${compressInfo.fileSize}"
            )

            val result = sulfuras.compressBitmap(compressInfo)
            // Both a null result and a non-zero errorType count as failures. The engine error type
            // is mapped through toSdkErrorCode, and a null result passes null to it.
            if (result == null || result.errorType != 0) {
                MediaLog.logDebug(
                    "SSZMediaImageProcessor",
                    "compress process failed! businessId:$businessId, code:${result?.errorType}, msg:${result?.errorMessage}"
                )
                return errorResponse(
                    ImageParamConverter.toSdkErrorCode(result?.errorType),
                    result?.errorMessage ?: ""
                )
            }

            // A successful result can still carry no bytes, which is reported as -10000.
            val data = result.compressInfo?.compressData
            if (data == null) {
                MediaLog.logDebug("SSZMediaImageProcessor", "")
                return errorResponse(-10000, "compress data is empty!")
            }
            // decode result bitmap
            val resultBmp = if (out.isNeedDecode) {
                try {
                    BitmapDecoder.decodeBytes(data)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                    MediaLog.logDebug(
                        "SSZMediaImageProcessor",
                        "compress getResultBmp oom! businessId:$businessId"
                    )
                    return errorResponse(
                        -10000,
                        "bitmap is out of memory!"
                    )
                }
            } else null

            // save image data to file if provided target path
            val imageInfo: ImageInfo?
            if ((path == null || path.isEmpty())) {
                // With no target path, validation has already required isNeedDecode, so the size
                // normally comes from the decoded bitmap. The 0 fallback applies only when
                // decoding yields null.
                imageInfo = ImageInfo(width = resultBmp?.width ?: 0, height = resultBmp?.height ?: 0)
            } else {
                // The file is written before its info is read, and a failed write returns -9991.
                // getImageInfo2 is then called with isNeedDecode false, so only metadata is read.
                // If that read fails, imageInfo is just null and the call still succeeds.
                val isSaved = BitmapDecoder.saveBytesToFile(data, path)
                if (!isSaved) {
                    MediaLog.logDebug(
                        "SSZMediaImageProcessor",
                        "compress saveToFile failed! businessId:$businessId"
                    )
                    return errorResponse(
                        -9991,
                        "target path is invalid!"
                    )
                }
                // load image info from result file
                imageInfo = getImageInfo2(businessId, path, false).imageInfo
            }
            // set up out quality
            if (imageType == 2L && imageInfo != null) {
                // outQuality is filled only when the resolved type is 2L. It takes the quality the
                // engine reports and falls back to 100 when that value is null.
                imageInfo.outQuality = result.compressInfo?.quality ?: 100
            }
            // The response carries the target path as given, which may be null or empty when only
            // a decoded bitmap was requested.
            val response = ImageProcessResponse(path, resultBmp, imageInfo, 0, "")
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "compress done. targetPath:$path, businessId:$businessId"
            )
            return response
        } finally {
            sourceBitmap.recycleUnlessRequested(request)
        }
    }

    /**
     * Converts the source to the image type chosen by the strategy, writes the bytes to
     * targetPath, and returns that path with info read back from the saved file. Unlike
     * compressImage, it always needs a non-empty targetPath, even when isNeedDecode is set.
     */
    fun convertImage(businessId: String?, request: ImageProcessRequest): ImageProcessResponse {
        if (config == null || state != 1) {
            MediaLog.logDebug("SSZMediaImageProcessor", "convert config is null, businessId:$businessId")
            return errorResponse(-9998, "config not yet init!")
        }
        // valid params
        var error = validateProcessRequest(request)
        if (error != null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "convert checkParams failed! businessId:$businessId, code:${error.code}, msg:${error.msg}"
            )
            return error
        }
        // read bitmap info and decode source
        var imageResult = loadImageInfo(businessId, request)
        if (imageResult.code != 0) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "convert getImageInfo failed!, businessId:$businessId, code:${imageResult.code}, msg:${imageResult.err}"
            )
            return errorResponse(imageResult.code, imageResult.err ?: "")
        }

        val sourceBitmap = imageResult.bitmap
        if (sourceBitmap == null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "convert source is null, businessId:$businessId"
            )
            return errorResponse(-9997, "bitmap source is invalid!")
        }
        try {
            val out = request.imageOutRequest
            val targetPath = out?.targetPath
            // Validation already returned on a null out, so in practice this fails only for a
            // missing or empty target path, with -9991. The check also narrows both values to
            // non-null for the code below.
            if (out == null || targetPath == null || targetPath.isEmpty()) {
                MediaLog.logDebug("SSZMediaImageProcessor", "convert out request is null, businessId:$businessId")
                return errorResponse(-9991, "target path is invalid!")
            }

            // resolve image type
            val strategy = processorFactory.getFocusStrategy(config!!.fromType)
            val imageType = strategy.resolveImageType(businessId, imageResult.imageInfo, out)


            val convertInfo = SSPSulfurasConvertInfo()
            convertInfo.imageData = sourceBitmap
            convertInfo.imageType = ImageParamConverter.toImageTypeCode(imageType)
            // Only imageData and imageType are set on the convert info; no quality or size limit
            // is passed to the engine.
            val result = sulfuras.convertBitmap(convertInfo)
            if (result == null || result.errorType != 0) {
                MediaLog.logDebug(
                    "SSZMediaImageProcessor",
                    "convert process failed. businessId:$businessId, code:${result?.errorType}, msg:${result?.errorMessage}"
                )
                return errorResponse(
                    ImageParamConverter.toSdkErrorCode(result?.errorType),
                    result?.errorMessage ?: ""
                )
            }

            val convertData = result.convertInfo?.convertData
            if (convertData == null) {
                MediaLog.logDebug("SSZMediaImageProcessor", "convert data is null! businessId:$businessId")
                return errorResponse(-10000, "convert data is empty!")
            }

            // save image data to target file path
            val isSaved = BitmapDecoder.saveBytesToFile(convertData, targetPath)
            if (!isSaved) {
                MediaLog.logDebug(
                    "SSZMediaImageProcessor",
                    "convert saveToFile failed. businessId:$businessId, targetPath:$targetPath"
                )
                return errorResponse(-9991, "target path is invalid!")
            }

            // get image info from result file
            imageResult = getImageInfo2(businessId, targetPath, out.isNeedDecode)
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "convert done. targetPath:$targetPath, businessId:$businessId"
            )
            return ImageProcessResponse(targetPath, imageResult.bitmap, imageResult.imageInfo, 0, "")
        } finally {
            sourceBitmap.recycleUnlessRequested(request)
        }
    }

    /**
     * Crops the source to a rectangle computed by the strategy and returns the cropped bitmap in
     * memory. Nothing is written to disk, and the response path is null.
     */
    fun cropImage(businessId: String?, request: ImageProcessRequest): ImageProcessResponse {
        if (config == null || state != 1) {
            MediaLog.logDebug("SSZMediaImageProcessor", "crop config is null, businessId:$businessId")
            return errorResponse(-9998, "config not yet init!")
        }
        // valid params
        var error = validateProcessRequest(request)
        if (error != null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "crop checkParams failed! businessId:$businessId, code:${error.code}, msg:${error.msg}"
            )
            return error
        }

        // read bitmap info and decode source
        val imageResult = loadImageInfo(businessId, request)
        if (imageResult.code != 0) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "crop getImageInfo failed!, businessId:$businessId, code:${imageResult.code}, msg:${imageResult.err}"
            )
            return errorResponse(imageResult.code, imageResult.err ?: "")
        }

        val sourceBitmap = imageResult.bitmap
        if (sourceBitmap == null) {
            MediaLog.logDebug("SSZMediaImageProcessor", "crop source is null, businessId:$businessId")
            return errorResponse(-9997, "bitmap source is invalid!")
        }

        try {
            // Validation already rejected a null imageOutRequest. Since this return sits inside
            // try, the finally block would still run.
            val out = request.imageOutRequest ?: return errorResponse(-9999, "out request is invalid!")

            // compute crop rect
            val strategy = processorFactory.getExposureStrategy(config!!.fromType)
            // computeCropRect fills this array as width, height, x, y, the order in which the
            // values are copied into cropInfo below. A non-zero return aborts with -9999 before
            // the engine is called.
            val cropSize = IntArray(4)
            val ret = strategy.computeCropRect(businessId, cropSize, sourceBitmap, out)
            if (ret != 0) {
                MediaLog.logDebug("SSZMediaImageProcessor", "crop getCropRect failed! businessId:$businessId, ret:$ret")
                return errorResponse(-9999, "crop rect is invalid!")
            }

            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "crop startCrop size:{${cropSize[0]}, ${cropSize[1]}}, position:{${cropSize[2]}, ${cropSize[3]}}, " +
                "bitmapSize:{${sourceBitmap.width}, ${sourceBitmap.height}}"
            )

            val cropInfo = SSPSulfurasCropInfo()
            cropInfo.imageData = sourceBitmap
            cropInfo.cropWidth = cropSize[0]
            cropInfo.cropHeight = cropSize[1]
            cropInfo.cropX = cropSize[2]
            cropInfo.cropY = cropSize[3]

            val result = sulfuras.cropBitmap(cropInfo)
            // resultBmp is read before the error check but is used only once the result is known
            // to have succeeded.
            val resultBmp = result?.cropInfo?.imageData
            if (result == null || result.errorType != 0) {
                MediaLog.logDebug(
                    "SSZMediaImageProcessor",
                    "crop process failed! businessId:$businessId, code:${result?.errorType}, msg:${result?.errorMessage}"
                )
                return errorResponse(
                    ImageParamConverter.toSdkErrorCode(result?.errorType),
                    result?.errorMessage ?: ""
                )
            }
            // image data obtained
            if (resultBmp == null) {
                MediaLog.logDebug("SSZMediaImageProcessor", "crop resultBmp is null! businessId:$businessId")
                return errorResponse(-10000, "crop data is empty!")
            }

            MediaLog.logDebug("SSZMediaImageProcessor", "crop done. businessId:$businessId")

            // The info is taken from the cropped bitmap itself, not from any file.
            return ImageProcessResponse(null, resultBmp, BitmapDecoder.bitmapInfo(resultBmp), 0, "")
        } finally {
            sourceBitmap.recycleUnlessRequested(request)
        }
    }

    /**
     * Fills a rectangle of the source, computed by the strategy, with out.color. It returns the
     * resulting bitmap in memory, with a null path.
     */
    fun fillImage(businessId: String?, request: ImageProcessRequest): ImageProcessResponse {
        if (config == null || state != 1) {
            MediaLog.logDebug("SSZMediaImageProcessor", "getImageInfo config is null, businessId:$businessId")
            return errorResponse(-9998, "config not yet init!")
        }
        // valid params
        var error = validateProcessRequest(request)
        if (error != null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "fill checkParams failed! businessId:$businessId, code:${error.code}, msg:${error.msg}"
            )
            return error
        }
        // read bitmap info and decode source
        val imageResult = loadImageInfo(businessId, request)
        if (imageResult.code != 0) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "fill getImageInfo failed!, businessId:$businessId, code:${imageResult.code}, msg:${imageResult.err}"
            )
            return errorResponse(imageResult.code, imageResult.err ?: "")
        }

        val sourceBitmap = imageResult.bitmap
        if (sourceBitmap == null) {
            MediaLog.logDebug("SSZMediaImageProcessor", "fill source is null, businessId:$businessId")
            return errorResponse(-9997, "bitmap source is invalid!")
        }

        try {
            val out = request.imageOutRequest ?: return errorResponse(-9999, "out request is invalid!")

            // compute fill rect
            val strategy = processorFactory.getPreviewStrategy(config!!.fromType)
            // The layout matches the crop rectangle: width, height, x, y. Any non-zero return from
            // computeFillRect gives -9999.
            val fillSize = IntArray(4)
            val ret = strategy.computeFillRect(businessId, fillSize, sourceBitmap, out)
            if (ret != 0) {
                MediaLog.logDebug("SSZMediaImageProcessor", "fill getFillRect failed! businessId:$businessId, ret:$ret")
                return errorResponse(-9999, "fill rect is invalid!")
            }

            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "fill startFill size:{${fillSize[0]}, ${fillSize[1]}}, position:{${fillSize[2]}, ${fillSize[3]}}, " +
                "color:${out.color}, bitmapSize:{${sourceBitmap.width}, ${sourceBitmap.height}}"
            )

            val fillInfo = SSPSulfurasFillInfo()
            fillInfo.imageData = sourceBitmap
            fillInfo.fillColor = out.color
            fillInfo.fillWidth = fillSize[0]
            fillInfo.fillHeight = fillSize[1]
            fillInfo.fillX = fillSize[2]
            fillInfo.fillY = fillSize[3]

            val result = sulfuras.fillBitmap(fillInfo)
            val resultBmp = result?.fillInfo?.imageData
            if (result == null || result.errorType != 0) {
                sourceBitmap.recycleUnlessRequested(request)
                MediaLog.logDebug(
                    "SSZMediaImageProcessor",
                    "fill process failed! businessId:$businessId, code:${result?.errorType}, msg:${result?.errorMessage}"
                )
                return errorResponse(
                    ImageParamConverter.toSdkErrorCode(result?.errorType),
                    result?.errorMessage ?: ""
                )
            }

            // image data obtained
            if (resultBmp == null) {
                MediaLog.logDebug("SSZMediaImageProcessor", "fill resultBmp is null! businessId:$businessId")
                return errorResponse(-10000, "fill data is empty!")
            }
            MediaLog.logDebug("SSZMediaImageProcessor", "fill done. businessId:$businessId")
            return ImageProcessResponse(null, resultBmp, BitmapDecoder.bitmapInfo(resultBmp), 0, "")
        } finally {
            sourceBitmap.recycleUnlessRequested(request)
        }
    }

    /**
     * Prefers the bitmap in the request over resPath, and refuses a recycled bitmap with -9997
     * because its pixels can no longer be read. For a path, the file is decoded in full through
     * getImageInfo2's default isNeedDecode of true, so a successful path result includes pixels
     * unless the decoder gives null.
     */
    private fun loadImageInfo(businessId: String?, request: ImageProcessRequest): ImageInfoResult
    {
        request.bitmap?.let {
            if (it.isRecycled) {
                return ImageInfoResult(null, null, -9997, "bitmap source is invalid!")
            }
            return ImageInfoResult(BitmapDecoder.bitmapInfo(it), it, 0, "")
        }
        return getImageInfo2(businessId, request.resPath)
    }

    /**
     * Reads image metadata for a file through the engine and, when isNeedDecode is true, also
     * decodes the file into a bitmap. It serves both source loading and reading back files that
     * compress and convert have just written. The result has code 0 on success; on failure its
     * bitmap and info are null.
     */
    fun getImageInfo2(businessId: String?, resPath: String?, isNeedDecode: Boolean = true): ImageInfoResult {
        if (config == null || state != 1) {
            MediaLog.logDebug("SSZMediaImageProcessor", "getImageInfo config is null, businessId:$businessId")
            return ImageInfoResult(null, null, -9998, "config not yet init!")
        }
        // A null resPath goes through the same existence check as an empty path, and a missing
        // file gives -9997.
        val path = resPath ?: ""
        val file = File(path)
        if (!file.exists()) {
            MediaLog.logDebug("SSZMediaImageProcessor", "getImageInfo resPath is null, businessId:$businessId")
            return ImageInfoResult(null, null, -9997, "bitmap source is invalid!")
        }
        // Metadata comes from the engine before any decoding, so a file the engine cannot parse
        // fails without allocating a bitmap.
        val result = sulfuras.getImageInfo(path)
        if (result == null || result.errorType != 0) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "getImageInfo failed, businessId:$businessId," +
                        "errorType:${result?.errorType}, msg:${result?.errorMessage}"
            )
            return ImageInfoResult(
                null,
                null,
                ImageParamConverter.toSdkErrorCode(result?.errorType),
                result?.errorMessage
            )
        }

        val imageInfo = result.imageInfo
            ?: return ImageInfoResult(null, null, -10000, "imageInfo is null!")

        var bitmap: Bitmap? = null
        // Only OutOfMemoryError from decoding is caught and turned into -10000. Other exceptions
        // from loadBitmapFromPath propagate to the caller.
        if (isNeedDecode) {
            try {
                bitmap = BitmapDecoder.loadBitmapFromPath(path)
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
                MediaLog.logDebug(
                    "SSZMediaImageProcessor",
                    "getImageInfo decodeBitmap oom! businessId:$businessId"
                )
                return ImageInfoResult(null, null, -10000, "bitmap is out of memory!")
            }
        }

        return ImageInfoResult(imageInfo.toImageInfo(), bitmap, 0, "")
    }

    /**
     * Validates the check request, reads only the metadata of resPath, and hands it to the filter
     * strategy, which builds the final response. A failed metadata read, whatever its code, is
     * reported as -9997 with its message kept.
     */
    fun checkImage(
        businessId: String?,
        resPath: String?,
        request: ImageCheckRequest
    ): ImageCheckResponse
    {
        if (config == null || state != 1) {
            MediaLog.logDebug("SSZMediaImageProcessor", "imageCheck config is null, businessId:" + businessId)
            return ImageCheckResponse(-9998, "config not yet init!")
        }
        // valid params
        var error = validateCheckRequest(resPath, request)
        if (error != null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "imageCheck checkParams error businessId:$businessId, code:${error.code}, msg:${error.err}"
            )
            return error!!
        }
        // read image info
        val imageResult = getImageInfo2(businessId, resPath, false)
        val info = imageResult.imageInfo
        if (imageResult.code != 0 || info == null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "imageCheck getImageInfo error businessId:$businessId, code:${imageResult.code}, msg:${imageResult.err}"
            )
            return ImageCheckResponse(-9997, imageResult.err ?: "")
        }
        // get image check strategy
        val strategy = processorFactory.getFilterStrategy(config!!.fromType)
        // check image
        return strategy.checkImage(businessId, info, request)
    }

    /**
     * Moves state from 0 to 1 only with a non-null config, and the engine is initialised before
     * state becomes 1. A null config is stored but leaves state at 0, so a later init3 with a real
     * config still works. Any call once state is 1 or 2 is ignored, so release2 cannot be followed
     * by a new init3.
     */
    fun init3(config: ImageConfig?)
    {
        if (state != 0) {
            return
        }
        this.config = config
        if (config == null) return
        sulfuras.init()
        state = 1
    }

    /**
     * Acts only when state is 1: it clears config, releases the engine and moves state to 2, after
     * which every operation returns -9998. A second call does nothing.
     */
    fun release2()
    {
        if (state != 1) {
            return
        }
        this.config = null
        sulfuras.release()
        state = 2
    }

    /**
     * Scales the source to a width and height chosen by the strategy and returns the scaled bitmap
     * in memory, with a null path.
     */
    fun scaleImage(businessId: String?, request: ImageProcessRequest): ImageProcessResponse {
        if (config == null || state != 1) {
            MediaLog.logDebug("SSZMediaImageProcessor", "scale config is null, businessId:$businessId")
            return errorResponse(-9998, "config not yet init!")
        }
        // valid params
        var error = validateProcessRequest(request)
        if (error != null) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "scale checkParams failed! businessId:$businessId, code:${error.code}, msg:${error.msg}"
            )
            return error
        }

        // read bitmap info and decode source
        val imageResult = loadImageInfo(businessId, request)
        if (imageResult.code != 0) {
            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "scale getImageInfo failed!, businessId:$businessId, code:${imageResult.code}, msg:${imageResult.err}"
            )
            return errorResponse(imageResult.code, imageResult.err ?: "")
        }

        val sourceBitmap = imageResult.bitmap
        if (sourceBitmap == null) {
            MediaLog.logDebug("SSZMediaImageProcessor", "scale source is null, businessId:$businessId")
            return errorResponse(-9997, "bitmap source is invalid!")
        }

        try {
            val out = request.imageOutRequest ?: return errorResponse(-9999, "out request is invalid!")

            // compute scale size
            val strategy = processorFactory.getHintStrategy(config!!.fromType)
            // Holds destWidth then destHeight. Any non-zero return from computeScaleSize aborts
            // with -9999 before the engine is called.
            val scaleSize = IntArray(2)
            val ret = strategy.computeScaleSize(businessId, scaleSize, sourceBitmap, out)
            if (ret != 0) {
                MediaLog.logDebug("SSZMediaImageProcessor", "scale scaleSize is invalid! businessId:$businessId")
                return errorResponse(-9999, "scale size is invalid!")
            }

            MediaLog.logDebug(
                "SSZMediaImageProcessor",
                "scale startScale size:{${scaleSize[0]}, ${scaleSize[1]}}, bitmapSize:{${sourceBitmap.width}, ${sourceBitmap.height}}"
            )

            val scaleInfo = SSPSulfurasScaleInfo()
            scaleInfo.imageData = sourceBitmap
            scaleInfo.destWidth = scaleSize[0]
            scaleInfo.destHeight = scaleSize[1]

            val result = sulfuras.scaleBitmap(scaleInfo)
            val resultBmp = result?.scaleInfo?.imageData
            if (result == null || result.errorType != 0) {
                MediaLog.logDebug(
                    "SSZMediaImageProcessor",
                    "scale failed. businessId:$businessId, code:${result?.errorType}, msg:${result?.errorMessage}"
                )
                return errorResponse(
                    ImageParamConverter.toSdkErrorCode(result?.errorType),
                    result?.errorMessage ?: ""
                )
            }

            // image data obtained
            if (resultBmp == null) {
                MediaLog.logDebug("SSZMediaImageProcessor", "scale resultBmp is null! businessId:$businessId")
                return errorResponse(-10000, "scale data is empty!")
            }

            MediaLog.logDebug("SSZMediaImageProcessor", "scale done. businessId:$businessId")
            return ImageProcessResponse(null, resultBmp, BitmapDecoder.bitmapInfo(resultBmp), 0, "")
        } finally {
            sourceBitmap.recycleUnlessRequested(request)
        }
    }

    companion object
}
