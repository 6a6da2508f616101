/*
 * Watermarks, re-encodes, stores and uploads captured photos. processFile swaps a photo for a
 * watermarked copy and tags that copy with GPS EXIF data. compressImage reads a Uri's bytes and
 * suspends until PictureSaver calls back with a saved file path. saveToGallery and uploadPhoto
 * take a finished file, either copying it to the album or uploading it to MMS or S3 depending on
 * uploadMode. The object holds no mutable state; each function works only on its arguments and the
 * shared helpers.
 */
package photo

import android.location.Location
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import app.AppContextHolder
import app.base2.FilePathChecker
import app.callback6.ResultListener
import app.camera.layout.CameraController
import app.config4.ConfigHolder
import app.errormonitor.AppErrorReporter
import app.log.LoggerFacade
import app.mms.MmsUploadHelper
import app.support2.GlobalConfig.ClientConfig
import app.servicelocator.ServiceLoader
import app.upload4.UploadResult
import app.upload4.UploadS3Service
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.camera.impl.PictureSaver
import com.dalveren.foody.driver.camera.model.PhotoEntity
import com.dalveren.foody.driver.camera.model.PhotoFileProcessConfig
import com.dalveren.foody.driver.camera.model.PhotoUploadConfig
import app.camera2.WatermarkUtils
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.device5.AlbumHelper
import util.deleteFile

object PictureProcessor {

    private const val TAG = "PictureProcessor"

    /**
     * Returns the input file unchanged when there is no watermark config, no bitmap, or
     * WatermarkUtils yields null. Only in the success case is a different file returned.
     */
    fun processFile(photoFile: File, waterConfig: CameraController.Watermark?): File {
        val bitmap = waterConfig?.bitmap
        if (waterConfig == null || bitmap == null) {
            return photoFile
        }

        val decoratePhotoFile = WatermarkUtils.createWatermarkedFile(photoFile.absolutePath, bitmap)
            ?: return photoFile

        // Once the watermarked copy exists, the source photo is removed, so callers must switch to
        // the returned file.
        deleteFile(photoFile)
        // GPS tags go only on the watermarked copy. writeExifLocation logs and swallows its own
        // errors, so the file is returned even if tagging fails.
        val exifLocation = waterConfig.watermarkInfo?.locationDetail
        if (exifLocation != null) {
            writeExifLocation(decoratePhotoFile, exifLocation)
        }

        return decoratePhotoFile
    }

    fun deleteFile(uri: Uri) {
        try {
            // The Uri path is treated directly as a filesystem path. A Uri with no path returns
            // silently, and a missing file only logs a warning; no exception ever leaves this
            // method.
            val path = uri.path ?: return
            val file = File(path)
            if (file.exists()) {
                file.delete()
            } else {
                LoggerFacade.warn(TAG) {
                    "delete file failed because file not exist. uri=$uri."
                }
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) {
                "delete file failed. msg=${e.message}"
            }
        }
    }

    suspend fun compressImage(
        uri: Uri,
        photoFileProcessConfig: PhotoFileProcessConfig,
        cameraFacing: Int
    ): File? {
        // The bytes are read synchronously inside the suspend block on the caller's thread. A null
        // array is passed on to PictureSaver as it is.
        return suspendCoroutine { continuation ->
            val bytes = readUriBytes(uri)
            PictureSaver.pictureSaveFlow(
                bytes,
                object : ResultListener {
                    override fun onResult(result: String?) {
                        if (result != null) {
                            // Only when cameraFacing is 1 is the source Uri deleted, and only
                            // after a non-null result.
                            if (cameraFacing == 1) {
                                deleteFile(uri)
                            }

                            continuation.resume(File(result))
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        // On failure the unprocessed bytes are written to a new storage file
                        // instead. This resumes with null if the bytes are null or empty or the
                        // write fails.
                        val file = saveBytesToFile(bytes)
                        continuation.resume(file)
                    }
                },
                PictureSaver.SaveConfig(
                    saveRotation = if (cameraFacing == 1) {
                        photoFileProcessConfig.saveRotation
                    } else {
                        0
                    },
                    cameraOrientation = 0,
                    quality = photoFileProcessConfig.quality,
                    maxFileSize = photoFileProcessConfig.maxFileSize
                )
            )
        }
    }

    private fun readUriBytes(uri: Uri): ByteArray? {
        try {
            // A null stream from the resolver yields null. Any exception is logged and also yields
            // null rather than propagating.
            return AppContextHolder.appContext.contentResolver.openInputStream(uri)?.use { inputStream ->
                val byteArrayOutputStream = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var len: Int
                // The loop copies in 1 KB chunks until read returns -1 at end of stream, so the
                // whole content ends up in memory.
                while (inputStream.read(buffer, 0, buffer.size).also { len = it } != -1) {
                    byteArrayOutputStream.write(buffer, 0, len)
                }
                return@use byteArrayOutputStream.toByteArray()
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) {
                "read byte array from uri failed. e=${e.message}"
            }
            return null
        }
    }

    fun saveToGallery(
        photoFile: File,
        photoFileProcessConfig: PhotoFileProcessConfig
    ): File {
        // The gallery copy is a side effect only; the same file is returned whether or not
        // saveToGallery is set.
        if (photoFileProcessConfig.saveToGallery) {
            LoggerFacade.info(TAG) {
                "saveToGallery()"
            }
            AlbumHelper.saveImage(photoFile.absolutePath)
        }
        return photoFile
    }

    /**
     * The returned entity always carries the local path. Mode 1 fills the second field with the
     * MMS result, and mode 2 fills the third with the S3 file key. A null config, needUpload
     * false, any other mode, or a missing uploadScene or bizID gives both fields null. Mode 2 with
     * a failed upload also gives null, because uploadToS3 returns null.
     */
    suspend fun uploadPhoto(
        photoFile: File,
        photoUploadConfig: PhotoUploadConfig?
    ): PhotoEntity {
        LoggerFacade.info(TAG) {
            "upload() >>> uploadConfig: $photoUploadConfig"
        }
        (photoUploadConfig ?: return PhotoEntity(
            photoFile.absolutePath,
            null,
            null
        )).apply {
            if (!needUpload) {
                return PhotoEntity(
                    photoFile.absolutePath,
                    null,
                    null
                )
            }
            when (uploadMode) {
                2 -> {
                    return uploadScene?.let {
                        val fileKey = uploadToS3(photoFile.absolutePath, it)
                        PhotoEntity(
                            photoFile.absolutePath,
                            null,
                            fileKey,
                        )
                    } ?: PhotoEntity(photoFile.absolutePath, null, null)
                }

                1 -> {
                    return bizID?.let {
                        val filePath = MmsUploadHelper.uploadImage(photoFile.absolutePath, it, null)
                        PhotoEntity(photoFile.absolutePath, filePath, null)
                    } ?: PhotoEntity(photoFile.absolutePath, null, null)
                }

                else -> {
                    return PhotoEntity(photoFile.absolutePath, null, null)
                }
            }
        }
    }

    /**
     * Returns null without uploading if the network service or Retrofit client is unavailable or
     * the path is not readable.
     */
    private suspend fun uploadToS3(filePath: String, scene: String): String? {
        val iNetworkService = ServiceLoader.getService(INetworkService::class.java) ?: return null
        val retrofitClient = iNetworkService.getRetrofitClient(ClientConfig.baseUrl()) ?: return null
        val file = File(filePath)
        if (!FilePathChecker.isPathReadable(filePath)) {
            return null
        }
        val uploadService = UploadS3Service(
            retrofitClient,
            ConfigHolder.configManager.config.uploadHttpTimeout
        )
        when(val result = uploadService.upload(scene, file)) {
            is UploadResult.Success -> {
                // A success response is reported as "0" before its fileName is checked. An empty
                // or null key then also reports "1", so that upload is reported twice.
                AppErrorReporter.reportFileUpload("0", scene);
                val fileKey = result.data.data?.fileName
                return if (fileKey.isNullOrEmpty()) {
                    LoggerFacade.error(TAG) {
                        "fileName = $fileKey, invalid"
                    }
                    AppErrorReporter.reportFileUpload("1", scene)
                    null
                } else {
                    LoggerFacade.info(TAG) {
                        "uploadS3() >>> upload success, result = ${result.data}"
                    }
                    fileKey
                }
            }

            is UploadResult.Failure -> {
                // After logging, the failure branch falls through to the final null return.
                AppErrorReporter.reportFileUpload("1",  scene);

                LoggerFacade.error(TAG) {
                    "uploadS3() >>> ${result.exception}"
                }
            }
        }
        return null
    }

    private fun saveBytesToFile(bytes: ByteArray?): File? {
        // Null or empty bytes, a blank generated name, or no storage file all return null before
        // anything is written.
        if (bytes == null || bytes.isEmpty()) {
            return null
        }
        var fileName = PictureSaver.generateFileName()
        if (fileName.isBlank()) {
            return null
        }

        // 此时之后图片数据需要存到文件系统。
        val photoFile = PictureSaver.generatePictureStorageFile(fileName) ?: return null

        // runCatching turns a write error into a logged null instead of a thrown exception.
        return kotlin.runCatching {
            photoFile.writeBytes(bytes)
            photoFile
        }.onFailure {
            LoggerFacade.error(TAG) {
                "write bytearray to file failed. msg=${it.message}."
            }
        }.getOrNull()
    }

    /**
     * The signed coordinates are split into a hemisphere reference and an absolute
     * degrees/minutes/seconds rational string. For example, latitude 12.5 gives N and
     * "12/1,30/1,0/10000", and longitude -0.25 gives W and "0/1,15/1,0/10000".
     */
    private fun writeExifLocation(file: File, location: Location) {
        try {
            val exif = ExifInterface(file.absolutePath)
            val lat = location.latitude
            val lng = location.longitude
            val latitudeRef = if (lat >= 0) "N" else "S"
            val longitudeRef = if (lng >= 0) "E" else "W"
            // 转换为分:秒格式
            val absLat = Math.abs(lat)
            val absLng = Math.abs(lng)
            val (latDeg, latMin, latSec) = toDegreesMinutesSeconds(absLat)
            val (lngDeg, lngMin, lngSec) = toDegreesMinutesSeconds(absLng)

            // Seconds are scaled by 10000 and truncated, not rounded, so precision finer than
            // 0.0001 second is dropped.
            val latitudeStr = "$latDeg/1,$latMin/1,${(latSec*10000).toInt()}/10000"
            val longitudeStr = "$lngDeg/1,$lngMin/1,${(lngSec*10000).toInt()}/10000"
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitudeStr)
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitudeRef)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitudeStr)
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitudeRef)
            // All four tags are written back to the file in this single save. Any IO or format
            // error is caught below.
            exif.saveAttributes()
        } catch (e: Exception) {
            LoggerFacade.error(TAG) {
                "writeExifLocation() >>> failed $e"
            }
        }
    }

    /**
     * The input is always non-negative here, so toInt truncation acts as floor. For example, 12.5
     * gives deg 12, minFull 30.0, min 30 and sec 0.0.
     */
    private fun toDegreesMinutesSeconds(value: Double): Triple<Int, Int, Double> {
        val deg = value.toInt()
        val minFull = (value - deg) * 60
        val min = minFull.toInt()
        val sec = (minFull - min) * 60
        return Triple(deg, min, sec)
    }

}
