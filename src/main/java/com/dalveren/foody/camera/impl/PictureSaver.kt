/*
 * Turns picture bytes, streams, files and bitmaps into JPEG files and returns their absolute
 * paths, or reports the path or failure to a ResultListener. pictureSaveFlow names a file, places
 * it under the app's external pictures folder (or a private fallback), then calls compressToFile.
 * compressToFile tries SpectrumCompressor and then BitmapFactoryCompressor, and each attempt runs
 * executeByCompressor's loop, which lowers quality step by step. compressStream and
 * compressPicture read the input into memory and hand it to saveSystemPicture, which writes into a
 * lazily fetched, size-limited cache folder through the camera service. All callers share the
 * counter used for names and the single cached folder.
 */
package com.dalveren.foody.camera.impl

import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.util.Rational
import androidx.annotation.WorkerThread
import androidx.exifinterface.media.ExifInterface
import app.AppContextHolder
import base.isFileReadable
import base.safelyCreate
import base.safelyUse
import app.callback6.CameraServiceFinder
import app.callback6.CompressConfig
import app.callback6.ResultListener
import app.common.LazyFactory
import common.canOpenFile
import common.toFileOrNull
import app.camera.capture.BitmapFactoryCompressor
import app.camera.capture.ImageCompressor
import app.camera.capture.SpectrumCompressor
import app.log.LoggerFacade
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.apm.filecache.service.extension.safelyObtainNew
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

object PictureSaver {
    private const val TAG = "Storage"

    /**
     * Appended to each generated name so that two names made within the same second still differ;
     * getAndIncrement on the AtomicInteger gives concurrent callers distinct values.
     */
    @JvmField
    val counter = AtomicInteger()
    /**
     * Fetched only on the first read of cacheDir, and cleaned by size with a 50 MB limit that is
     * checked on fetch.
     */
    private val cacheDirLazy = LazyFactory.create {
        FileCacheService.fetch(
            appId  = "compress_pic",
            discard = true,
            strategy = CleanStrategyBuilder.size(
                trigger = TriggerType.FETCH,
                size = 50L * 1024 * 1024 // 50MB
            )
        )
    }

    val cacheDir by cacheDirLazy

    fun compressToFile(
        data: ByteArray,
        pictureFile: File,
        config: CompressConfig
    ): Boolean {
        // An out-of-range quality is only logged; the value is still passed unchanged to the
        // compressors.
        if (config.quality !in 0..100) {
            LoggerFacade.warn(TAG) { "compress() >>> invalid quality param quality[${config.quality}]" }
        }

        // Likewise, a zero or negative maxFileSize is only logged, not rejected.
        if (config.maxFileSize !in 1L..Long.MAX_VALUE) {
            LoggerFacade.warn(TAG) { "compress() >>> invalid quality param maxFileSize[${config.maxFileSize}]" }
        }

        // The order matters: BitmapFactoryCompressor runs only after SpectrumCompressor returns
        // false, and it writes to the same pictureFile.
        val compressors = listOf(SpectrumCompressor, BitmapFactoryCompressor)
        for (compressor in compressors) {
            val startTime = System.currentTimeMillis()
            val result = executeByCompressor(config, data, pictureFile, compressor)
            LoggerFacade.info(TAG) {
                "compress() >>> compress with ${compressor.tag} result[$result]" +
                        ", time cost[${System.currentTimeMillis() - startTime}]ms" +
                        " file.size[${pictureFile.length()}]bytes" +
                        " maxFileSize[${config.maxFileSize}] "
            }

            if (result) return true
        }

        return false
    }

    /**
     * Passes the name without an extension because safelyObtainNew receives "jpg" as a separate
     * argument. Returns null when no file can be obtained or no camera service is found.
     */
    fun saveSystemPicture(
        data: ByteArray,
        maxFileSize: Long,
        orientation: Int = 0
    ): String? {
        val pictureFileName = generateFileName(false).also { f ->
            if (f.isBlank()) {
                LoggerFacade.error(TAG) { "invalid picture file name" }
                return null
            }
        }

        val pictureFile: File = cacheDir.safelyObtainNew(pictureFileName, "jpg") ?: let {
            LoggerFacade.error(TAG) { "fail to generate picture storage file" }
            return null
        }
        // A missing camera service gives null without a log entry.
        val cameraService = CameraServiceFinder.findCameraService() ?: return null
        // Fixed quality 80 and cameraOrientation -1; only maxFileSize and orientation come from
        // the caller.
        cameraService.solveSystemCameraPic(
            data, orientation, pictureFile,
            CompressConfig(
                cameraOrientation = -1,
                quality = 80,
                maxFileSize = maxFileSize
            )
        )

        LoggerFacade.info(TAG) {
            "compressImageByteArray() >>> outputPath${pictureFile.absolutePath}"
        }

        return pictureFile.absolutePath
    }

    /**
     * Reads the whole stream and saves it as a compressed picture.
     *
     * @param inputStream
     * @param maxFileSize the compress target maxSize
     * @return null if the stream can't be read
     */
    @WorkerThread
    fun compressStream(
        inputStream: InputStream,
        maxFileSize: Long
    ): String? {
        // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; a large
        // stream read wholly into memory can raise it.
        val bytes = try {
            inputStream.readBytes()
        } catch (oom: OutOfMemoryError) {
            LoggerFacade.error(TAG) { "Got $oom, There are some problems loading the picture, maybe the size is too large!" }
            null
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { e.message.toString() }
            null
        }
        bytes ?: return null
        // No EXIF data is available from a stream, so orientation keeps its default of 0.
        return saveSystemPicture(bytes, maxFileSize)
    }

    /**
     * Compress picture
     * maxFileSize the compress target maxSize
     * @return null if the input file can't be read, the input path if saving fails
     */
    @WorkerThread
    fun compressPicture(
        path: String,
        maxFileSize: Long,
    ): String? {
        val inputFile = path.toFileOrNull() ?: let {
            LoggerFacade.error(TAG) { "inputFile null" }
            return null
        }

        // Checked before reading, so an unopenable path ends with null instead of the fallback
        // path.
        if (!canOpenFile(AppContextHolder.accessor.context, inputFile)) {
            LoggerFacade.error(TAG) { "fail to generate picture storage file" }
            return null
        }
        val bytes = try {
            readFileBytes(inputFile)
        } catch (oom: OutOfMemoryError) {
            LoggerFacade.error(TAG) { "There are some problems loading the picture, maybe the size is too large!" }
            null
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { e.toString() }
            null
        }
        bytes ?: return null
        // Read from the input file's EXIF, so saveSystemPicture receives the original rotation
        // even though only raw bytes are passed on.
        val orientation = readOrientation(inputFile)
        LoggerFacade.info(TAG) { "compressPicture() >>> input file path: $path." }
        // When saving fails after a successful read, the caller gets the original path back.
        return this.saveSystemPicture(
            bytes, maxFileSize,
            orientation
        ) ?: path
    }

    /**
     * Writes with the compressor repeatedly and returns true once a pass stops the loop, so true
     * means a file was written, not that it fits maxFileSize. Example: quality 80 with input above
     * the limit writes at 80, then 60, then 40; after that pass quality drops to 20 and the loop
     * stops regardless of size.
     */
    fun executeByCompressor(
        config: CompressConfig,
        bs: ByteArray,
        file: File,
        compressor: ImageCompressor
    ): Boolean {
        var quality = config.quality
        LoggerFacade.info(TAG) {
            "executeByCompressor() " +
                    ">>> input quality[$quality]" +
                    " file.size[${bs.size}]" +
                    " target.size[${config.maxFileSize}]"
        }


        // Input that already fits starts at 100. After the first write, quality becomes 80, and a
        // file within the limit ends the loop after that one pass.
        if (bs.size <= config.maxFileSize) {
            quality = 100
        }

        // Lowers the quality by 20 per pass until the file fits or the quality gets too low
        fun loop(): Boolean {
            val startLoop = System.currentTimeMillis()
            val fos = file.safelyCreate()

            // A null from safelyUse means no stream was obtained. An exception from writeImage
            // returns false from loop, so compressToFile moves to the next compressor.
            val loopResult = fos?.safelyUse {
                return@safelyUse try {
                    compressor.writeImage(
                        output = it,
                        imageData = bs,
                        compressConfig = CompressConfig(
                            saveRotation = config.saveRotation,
                            cameraOrientation = config.cameraOrientation,
                            quality = quality,
                            maxFileSize = config.maxFileSize,
                            targetRatio = config.targetRatio
                        )
                    )
                } catch (e: Throwable) {
                    LoggerFacade.warn(TAG) { "compress() >>> compress with ${compressor.tag} failed. Exception:$e" }
                    return false
                }
            }

            if (loopResult == null) {
                LoggerFacade.error(TAG) { "executeByCompressor() >>> fail to create fos" }
                return false
            }

            val fileSize = file.length()
            LoggerFacade.info(TAG) {
                "executeByCompressor() >>> compress with ${compressor.tag} in loop" +
                        ", time cost[${System.currentTimeMillis() - startLoop}]ms" +
                        " file.size[${fileSize}]bytes" +
                        " maxFileSize[${config.maxFileSize}]" +
                        " curQuality[$quality]"

            }

            // The decrement comes before both checks, so the quality logged at the finish is 20
            // below the last one written. Starting at 100 allows at most four passes: 100, 80, 60
            // and 40.
            quality = quality.minus(20)
            if (quality <= 20) return true
            if (fileSize <= config.maxFileSize) return true

            return loop()
        }

        val result = loop()
        if (!result) return false
        LoggerFacade.info(TAG) {
            "executeByCompressor() >>> compress finish" +
                    " with curQuality[$quality]" +
                    " file.size[${file.length()}]bytes" +
                    " maxFileSize[${config.maxFileSize}] "
        }

        return result
    }

    /**
     * Produces "Picture_" plus a yyyyMMddHHmmss timestamp, an underscore, the counter value and
     * optionally ".jpg". Locale.US keeps the digits ASCII whatever the device locale is.
     */
    fun generateFileName(withExtension: Boolean = true): String = StringBuilder()
        .apply {
            append("Picture_")
            append(
                SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                    .format(Date())
            )
            append("_${counter.getAndIncrement()}")
            if (withExtension) {
                append(".jpg")
            }
        }.toString()

    /**
     * Returns null when the external pictures folder is unavailable or cannot be created, when a
     * fallback folder cannot be made, or when file creation fails or throws.
     */
    fun generatePictureStorageFile(
        pictureName: String
    ): File? {
        if (pictureName.isBlank()) {
            LoggerFacade.error(TAG) { "generatePictureStorageFile() >>> invalid picture name:${pictureName}" }
            return null
        }

        val appAccessor = AppContextHolder.accessor
        val context = appAccessor.context.applicationContext

        var parentDirectory =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path ?: return null
        // Only a folder that was created but is not MEDIA_MOUNTED falls back to filesDir/Pictures;
        // a failed ensureDirectory on the external path ends with null.
        if (ensureDirectory(parentDirectory)) {
            val storageState = Environment.getExternalStorageState(File(parentDirectory))
            if (Environment.MEDIA_MOUNTED != storageState) {
                LoggerFacade.warn(TAG) {
                    "generatePictureStorageFile() >>> sdcard not in mounted state[$storageState], use private path instead"
                }
                val privateDirectory = context?.filesDir?.path ?: return null
                parentDirectory =
                    "${privateDirectory}${File.separator}${Environment.DIRECTORY_PICTURES}"
                if (!ensureDirectory(parentDirectory)) {
                    return null
                }
            }
        } else {
            return null
        }

        val picStoragePath = parentDirectory + File.separator + pictureName

        val pictureFile = File(picStoragePath)
        val createResult = runCatching {
            // A readable existing file with this name is reused as is; otherwise a new empty file
            // must be created. The return inside runCatching leaves the whole method.
            if (!pictureFile.isFileReadable() && !pictureFile.createNewFile()) {
                val debugInfo =
                    "generatePictureStorageFile() >>> fail to create picture file:$picStoragePath"
                LoggerFacade.debug(TAG) { debugInfo }
                return null
            }

            val debugInfo =
                "generatePictureStorageFile() >>> picture file path:$picStoragePath"
            LoggerFacade.debug(TAG) { debugInfo }
        }
        // Any exception from createNewFile, for example an IOException, is swallowed here and
        // turned into null.
        if (createResult.exceptionOrNull() != null) {
            return null
        }
        return pictureFile
    }

    /**
     * Returns the EXIF orientation constant, which is ORIENTATION_UNDEFINED (0) when the tag is
     * missing, and 0 on any failure. Below Android Q, the path-string constructor is used instead
     * of the File one.
     */
    fun readOrientation(file: File): Int {
        return try {
            val exifInterface =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) ExifInterface(file.absolutePath) else ExifInterface(
                    file
                )
            // Read orientation Info
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )
            orientation
        } catch (e: IOException) {
            LoggerFacade.error(TAG) { "ExifInterface() >> Fail to open image file" }
            0
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "ExifInterface() >> ${e.stackTrace}" }
            0
        }
    }

    /**
     * True for an existing readable folder or a successful mkdirs. A path that exists as a plain
     * file fails mkdirs and yields false.
     */
    fun ensureDirectory(filePath: String?): Boolean {
        if (filePath.isNullOrBlank()) {
            return false
        }

        val fileDirectory = File(filePath)
        return when {
            (fileDirectory.isFileReadable() && fileDirectory.isDirectory) -> true
            fileDirectory.mkdirs() -> true
            else -> {
                LoggerFacade.error(TAG) { "mkdirs() >>> fail to mkdirs:$filePath" }
                false
            }
        }
    }


    /**
     * With a null listener the error is only logged; otherwise the text is also wrapped in an
     * Exception for onFailure.
     */
    fun reportError(listener: ResultListener?, info: String) {
        LoggerFacade.error(TAG) { info }
        listener?.onFailure(Exception(info))
    }

    /**
     * Carries the same fields as CompressConfig; pictureSaveFlow copies them across one by one.
     */
    data class SaveConfig(
        val saveRotation: Int,
        val cameraOrientation: Int,
        val quality: Int,
        val maxFileSize: Long,
        val targetRatio: Rational? = null
    )

    /**
     * Each path through the flow ends in one listener call: onFailure from reportError, or
     * onResult with the absolute path.
     */
    @WorkerThread
    fun pictureSaveFlow(
        bytes: ByteArray?,
        listener: ResultListener?,
        config: SaveConfig
    ) {
        /**
         * A null array and an empty array are rejected alike, before any file is created.
         */
        if (bytes == null || bytes.isEmpty()) {
            reportError(listener, "empty data content")
            return
        }

        /**
         * Unlike saveSystemPicture, this name includes ".jpg", because generatePictureStorageFile
         * uses the name exactly as given.
         */
        val pictureFileName = generateFileName().also { f ->
            if (f.isBlank()) {
                reportError(listener, "invalid picture file name")
                return
            }
        }

        val pictureFile: File = generatePictureStorageFile(pictureFileName) ?: let {
            reportError(
                listener,
                "fail to generate picture storage file"
            )
            return
        }

        var result = false
        try {
            result = compressToFile(
                data = bytes,
                pictureFile = pictureFile,
                config = CompressConfig(
                    saveRotation = config.saveRotation,
                    cameraOrientation = config.cameraOrientation,
                    quality = config.quality,
                    maxFileSize = config.maxFileSize,
                    targetRatio = config.targetRatio
                )
            )
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "pictureSaveFlow() >>> compress picture fail: $e" }
        }
        if (!result) {
            reportError(listener, "Exception while saving picture:$pictureFile")
            return
        }

        LoggerFacade.info(TAG) { "pictureSaveFlow() >>> picture.size[${pictureFile.length()}]bytes" }
        listener?.onResult(pictureFile.absolutePath)
    }

    /**
     * Null for an empty path or for anything that is not a readable regular file. An IOException
     * from readBytes propagates and is caught by compressPicture.
     */
    @Throws(IOException::class)
    fun readFileBytes(file: File): ByteArray? {
        if (file.path.isEmpty()) {
            return null
        }

        return if (file.isFileReadable() && file.isFile) {
            file.readBytes()
        } else null
    }

    /**
     * Writes the bitmap as JPEG at quality 100 with no size limit, into the same storage folder
     * that pictureSaveFlow uses.
     */
    fun saveBitmap(bitmap: Bitmap): String? {
        val fileName = generateFileName()
        if (fileName.isBlank()) {
            LoggerFacade.error(TAG) { "save bitmap to file failed because file name is blank. " }
            return null
        }
        val file = generatePictureStorageFile(fileName)
        if (file == null) {
            LoggerFacade.error(TAG) { "save bitmap to file failed because file is null. " }
            return null
        }

        try {
            // use closes the stream even when compress throws; the catch then turns the error into
            // null.
            val compressed = FileOutputStream(file).use { out ->
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    100,
                    out
                )
            }
            if (!compressed) {
                LoggerFacade.error(TAG) { "save bitmap to file failed because compress returned false. " }
                return null
            }
        } catch (e: Throwable) {
            LoggerFacade.error(TAG) { "save bitmap to file error. ${e.message} " }
            return null
        }
        return file.absolutePath
    }
}
