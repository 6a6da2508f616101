/*
 * Writes image and thumbnail bytes to files under a cache directory that ImageDirProvider
 * supplies, and returns the written path or null. saveImageBytes first creates the target file and
 * its parent directories. Both save methods then stream the bytes through writeSafely, which logs
 * I/O errors instead of throwing them. The path is set only after the write and flush inside the
 * block succeed, so a null return means the bytes were not fully written.
 */
package app.imagecache

import android.content.Context
import app.common.LazyFactory
import app.device5.DeviceIdUtils
import util.deleteFile
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Files are named by the DeviceIdUtils.md5 digest of their bytes and opened in overwrite mode. Both
 * save methods share this object's lock.
 */
internal object ImageCache {

    private val cacheDir = LazyFactory.create(ImageDirProvider.instance)

    fun saveImageBytes(data: ByteArray): String? {
        // A null digest skips writing and falls through to return null.
        DeviceIdUtils.md5(data)?.let { name ->
            val targetFile = "${cacheDir.value}${File.separator}$name".prepareFile()
            var path: String? = null
            synchronized(this) {
                targetFile.writeSafely { bufferStream ->
                    bufferStream.write(data, 0, data.size)
                    bufferStream.flush()
                    path = targetFile.path
                }
            }
            return path
        }
        return null
    }

    fun saveThumbnail(originImgPath: String, data: ByteArray): String? {
        // The thumbnail sits next to its source, so /x/abc becomes /x/abc_tn. No parent directory
        // is created here, so opening the stream fails if that folder does not exist.
        val thumbnailFilePath = "${originImgPath}_tn"
        val thumbnailFile = File(thumbnailFilePath)
        var path: String? = null
        synchronized(this) {
            thumbnailFile.writeSafely { bufferStream ->
                bufferStream.write(data, 0, data.size)
                bufferStream.flush()
                path = thumbnailFilePath
            }
        }
        return path
    }

    private fun String.prepareFile(): File {
        return File(this).apply {
            ensureFileExists()
        }
    }

    // Overwrites the file; failures are logged instead of thrown.
    private fun File.writeSafely(block: (stream: BufferedOutputStream) -> Unit) {
        val bufferStream =
            runCatching { BufferedOutputStream(FileOutputStream(this, false)) }
                .onFailure {
                    ChatLogger.instance.d("safelyCreate faied. error: $it")
                }
                .getOrNull()

        // If opening failed, the block never runs and the caller's path stays null; close runs in
        // finally even when the block throws.
        bufferStream?.run {
            try {
                runCatching {
                    block(this)
                    flush()
                }.onFailure {
                    ChatLogger.instance.d("safelyUse failed, error: $it")
                }
            } finally {
                runCatching {
                    close()
                }.onFailure {
                    ChatLogger.instance.d("safelyUse failed, error: $it")
                }
            }
        }
    }

    fun deleteFile(path: String) {
        deleteFile(File(path))
    }

    private fun File.ensureFileExists(): Boolean {
        return when {
            // An existing path counts only if it is a regular file, so a directory with the same
            // name returns false.
            exists() -> isFile
            parentFile?.ensureDirExists() == false -> false
            else ->
                try {
                    createNewFile()
                } catch (e: IOException) {
                    ChatLogger.instance.d(
                        "ImgFileCache ensureFileExist failed, error: $e"
                    )
                    false
                }
        }
    }

    fun getImageCacheDir(): String {
        return cacheDir.value
    }

    private fun File.ensureDirExists(): Boolean =
        if (exists()) isDirectory else mkdirs()

    fun cacheDirOf(context: Context): File {
        // Inside run the receiver is the Context, so cacheDir here means the context's internal
        // cache directory, used when externalCacheDir is null or throws.
        return context.run { runCatching { externalCacheDir }.getOrNull() ?: cacheDir }
    }

}
