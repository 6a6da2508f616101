package app.media6

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.webkit.MimeTypeMap
import app.device5.deleteFile
import concurrency.AppDispatchers
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PictureFileUtils {

    @Suppress("HardCodedStringLiteral")
    private const val PREFIX = "FileUtils"

    /**
     * Appended to every generated name so that two pictures created within the same second still
     * get different names; it starts at 0 and is shared by all callers.
     */
    private val counter = AtomicInteger()

    /**
     * Copies the content behind the uri into a new file in the picture directory and returns that
     * file's absolute path, or null if any step throws; if no file could be created, the
     * FileOutputStream constructor throws and the catch returns null.
     */
    fun saveImageFromUri(context: Context, uri: Uri): String? {
        try {
            val contentResolver = context.contentResolver
            val mime = contentResolver.getType(uri)

            // 获取图片的扩展名
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)

            // 创建文件
            val fileName = generatePictureFileName(ext)
            val file = createPictureFile(context, fileName)

            // 从 ContentResolver 中打开输入流
            val inputStream = contentResolver.openInputStream(uri)
            val outputStream = FileOutputStream(file)
            inputStream?.use { input ->
                outputStream.use { output ->
                    input.copyTo(output)
                }
            }

            return file?.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun createPictureFile(context: Context, pictureName: String): File? {
        // isBlank also covers the empty string, so any name made only of whitespace is rejected.
        if (pictureName.isEmpty() || pictureName.isBlank()) {
            Log.e(PREFIX, "generatePictureStorageFile() >>> invalid picture name:$pictureName")
            return null
        }
        val parentPath = getPictureDirectory(context) ?: return null
        if (!ensureDirectory(context, parentPath)) {
            return null
        }
        // For example, the name Picture_X_3.png becomes
        // filesDir/Pictures/livechat/Picture_X_3.png.
        val filePath = "$parentPath${File.separator}$pictureName"
        val file = File(filePath)
        val result = runCatching {
            // The file is created only when it cannot already be opened through the content
            // resolver; a readable file with the same path is reused as it is.
            if (!isFileAccessible(context, file)) {
                if (!file.createNewFile()) {
                    Log.d(PREFIX, "generatePictureStorageFile() >>> fail to create picture file:$filePath")
                    return null
                }
            }
            Log.d(PREFIX, "generatePictureStorageFile() >>> picture file path:$filePath")
        }
        // Any exception thrown while checking or creating the file gives null instead of the file.
        if (result.exceptionOrNull() != null) {
            return null
        }
        return file
    }

    fun generatePictureFileName(ext: String?): String {
        val builder = StringBuilder()
        builder.append("Picture_")
        // The timestamp is 14 digits with no separators, giving names such as Picture_<14
        // digits>_5.jpg.
        builder.append(SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date()))
        builder.append("_${counter.getAndIncrement()}")
        ext?.let {
            builder.append(".").append(it)
        }
        return builder.toString()
    }

    fun getPictureDirectory(context: Context): String? {
        val path = context.applicationContext?.filesDir?.path ?: return null
        return path + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "livechat"
    }

  fun canOpenFile(context: Context, file: File): Boolean {
    return try {
      val uri = Uri.fromFile(file)
      // A file counts as openable only if a read descriptor is returned; errors while closing that
      // descriptor are ignored.
      context.contentResolver.openAssetFileDescriptor(uri, "r")?.let {
        try {
          it.close()
        } catch (_: IOException) {
        }
        return true
      }
      false
    } catch (e: FileNotFoundException) {
      false
    }
  }

    fun ensureDirectory(context: Context, directoryPath: String?): Boolean {
        if (directoryPath.isNullOrBlank()) {
            return false
        }
        val dir = File(directoryPath)
        // An existing directory that can be opened is accepted without calling mkdirs.
        if (isFileAccessible(context, dir) && dir.isDirectory) {
            return true
        }
        if (!dir.mkdirs()) {
            Log.e(PREFIX, "mkdirs() >>> fail to mkdirs:$directoryPath")
            return false
        }
        return true
    }

  fun clearPictureCache(context: Context) {
    // Deletion runs on the background dispatcher, so this returns at once, and any failure is
    // silently dropped.
    GlobalScope.launch(AppDispatchers.background()) {
      Log.i(PREFIX, "start to delete livechat picture cache.")
      try {
        getPictureDirectory(context)?.let {
          val dir = File(it)
          dir.deleteFile()
        }
      } catch (t: Throwable) {
      }
    }
  }

  /**
   * A null file is reported as not accessible.
   */
  fun isFileAccessible(context: Context, file: File?): Boolean {
    if (file == null) {
      return false
    }
    return canOpenFile(context, file)
  }

}
