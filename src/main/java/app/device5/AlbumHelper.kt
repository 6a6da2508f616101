/*
 * Saves an existing image file into the shared picture album through MediaStore: saveImage takes
 * the last path segment as the name, insertImageUri creates the MediaStore entry, the file bytes
 * are copied into it and, before Android 10, a media scan is broadcast. directory supplies the
 * album location to both the insert and the scan. Failures are logged and end in null or false.
 */
package app.device5

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.AppContextHolder
import base.isFileReadable
import app.error5.ErrorReporter
import app.log.LoggerFacade
import java.io.File
import java.io.FileInputStream

object AlbumHelper {
    /** Album directory */
    val directory: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Environment.DIRECTORY_PICTURES + "/SampleAlbum/"
        } else {
            Environment.getExternalStorageDirectory().absolutePath + "/" + Environment.DIRECTORY_PICTURES +
                    "/SampleAlbum/"
        }

    /**
     * Returns the content Uri of a new, empty JPEG entry, or null when no provider client is
     * obtained or the insert fails or yields nothing.
     */
    fun insertImageUri(displayName: String): Uri? {
        val contentValues = ContentValues().apply {
            // display name
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            val album = directory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 and above
                put(MediaStore.Images.Media.RELATIVE_PATH, album)
            } else {
                // Android 9 and below
                val dir = File(album)
                // Before Android 10 the DATA column holds a real file path, so the album directory
                // is created first when the check fails.
                if (!dir.isFileReadable()) dir.mkdir()
                put(MediaStore.Images.Media.DATA, album + displayName)
            }
        }
        AppContextHolder.appContext.contentResolver
            .acquireContentProviderClient(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)?.let {
            // Insert exceptions are logged and become null so the client is still released below.
            val uri = runCatching {
                it.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            }.fold(
                onSuccess = { result -> result },
                onFailure = { throwable ->
                    LoggerFacade.error("AlbumHelper") {
                        "getInsertUri() >>> deleteFromDatabase() >>> exception while delete from ContentResolver:\n$throwable"
                    }
                    null
                }
            )
            // close() exists from API 24; earlier versions only have release().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                it.close()
            } else {
                @Suppress("DEPRECATION")
                it.release()
            }
            // A null Uri falls through to the same warning and error report as a missing client.
            if (uri != null) return uri
        }
        LoggerFacade.warn("AlbumHelper") {
            "getInsertUri() >>> fail to fetch ContentProviderClient while insert, maybe Unknown URL:" +
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
        ErrorReporter.report(
            IllegalArgumentException("fail to fetch ContentProviderClient while insert, maybe Unknown URL:" +
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        )
        return null
    }

    fun scanFile(filePath: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            AppContextHolder.appContext.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(File(filePath))
                )
            )
        }
    }

    fun saveImage(path: String): Boolean {
        if (path.isBlank()) {
            LoggerFacade.error("AlbumHelper") {
                "save picture to album failed because path is invalid."
            }
            return false
        }
        // For example, /sdcard/a/b.jpg gives b.jpg, while a path ending in a slash gives an empty
        // name and fails below.
        val fileName = path.split("/").lastOrNull()
        if (fileName.isNullOrBlank()) {
            LoggerFacade.error("AlbumHelper") {
                "save picture to album failed because extract file name failed."
            }
            return false
        }
        LoggerFacade.info("AlbumHelper") {
            "start to save picture to album. name = $fileName, path = $path."
        }
        val insertUri = insertImageUri(fileName)
        if (insertUri == null) {
            LoggerFacade.error("AlbumHelper") {
                "save picture to album failed because uri is null."
            }
            return false
        }
        try {
            // A null output stream is turned into an exception so it takes the same cleanup path.
            FileInputStream(File(path)).use { fis ->
                AppContextHolder.appContext.contentResolver.openOutputStream(insertUri)?.use { os ->
                    fis.copyTo(os)
                } ?: throw IllegalStateException("output stream is null for $insertUri")
            }
        } catch (e: Exception) {
            // Removes the entry created above so a failed copy leaves no empty picture behind;
            // errors from this delete are ignored.
            runCatching { AppContextHolder.appContext.contentResolver.delete(insertUri, null, null) }
            LoggerFacade.error("AlbumHelper") {
                "save picture to album failed. ${e.message}"
            }
            return false
        }
        // Before Android 10 this absolute path matches the one written to DATA; on newer versions
        // scanFile does nothing.
        scanFile(directory + fileName)
        LoggerFacade.info("AlbumHelper") {
            "save picture to album success."
        }
        return true
    }
}
