/*
 * Connects WebView file-chooser requests to an in-app photo selector that allows one item, and
 * answers the waiting callback with a local file URI. Both chooser entry points store their
 * callback and then launch the selector under request code 1002. On a successful result,
 * onActivityResult turns the selected media URI into a readable file path on a background
 * dispatcher. Download and media documents are resolved through DocumentsContract, plain content
 * URIs through a query of the data column, and downloads can fall back to copying the stream into
 * the cache. The answer is then delivered on the main dispatcher, and every delivery clears both
 * pending callbacks.
 */
package webview.picker

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.ValueCallback
import androidx.annotation.WorkerThread
import app.base2.FilePathChecker
import app.base2.isFileReadable
import app.camera2.IntentExtrasReader
import util.safelyUse
import app.localmedia.LocalMedia
import app.log.LoggerFacade
import localmedia.MediaSelectorConfig
import app.webview.FileChooserCallback
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import coroutine.AppDispatchers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.parseLongOrNull

internal class WebViewFilePicker(private val activity: Activity) : FileChooserCallback {
    companion object {
        const val tag = "WebViewFilePicker"
        const val requestCodeFilePicker: Int = 1002
    }

    /**
     * These are the pending callbacks set by the two chooser entry points; deliverResult answers
     * whichever of them is set.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var uploadMessage: ValueCallback<Uri>? = null

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?) {
        uploadMessage = uploadMsg
        launchPhotoSelector(activity)
    }

    override fun openFileChooserMulti(uploadMsg: ValueCallback<Array<Uri>>?) {
        filePathCallback = uploadMsg
        launchPhotoSelector(activity)
    }

    /**
     * A readable file with the same name is deleted first so that createNewFile can succeed;
     * creation failure or an IOException yields null.
     */
    private fun createTempFile(fileName: String, callerPath: File): File? {
        val tempFile = File(callerPath, fileName)
        if (tempFile.isFileReadable()) {
            tempFile.delete()
        }
        try {
            val isNewFile = tempFile.createNewFile()
            if (!isNewFile) {
                return null
            }
        } catch (e: IOException) {
            LoggerFacade.error(tag) {
                "create new file failed. ${e.message}"
            }
            return null
        }
        return tempFile
    }

    /**
     * The timestamp has one-second resolution, so two copies made in the same second share a name,
     * and the later one replaces the earlier file.
     */
    private fun createTempFileName(): String {
        return "Temp_" + SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
    }

    /**
     * The directory sits under the app cache and is created on demand.
     */
    private fun getDocumentsDir(context: Context): File {
        return File(context.cacheDir, "documents").also {
            if (!it.isFileReadable()) {
                it.mkdirs()
            }
        }
    }

    /**
     * The output stream truncates the temp file. A missing input stream, a failed file creation or
     * any thrown exception gives null instead of a path.
     */
    private fun copyUriToFile(context: Context, uri: Uri): String? {
        return runCatching {
            createTempFile(createTempFileName(), getDocumentsDir(context))?.let { tempFile ->
                context.contentResolver.openInputStream(uri)?.safelyUse { inputStream ->
                    BufferedOutputStream(FileOutputStream(tempFile, false)).safelyUse { bos ->
                        inputStream.copyTo(bos)
                        tempFile.absolutePath
                    }
                }
            }
        }.getOrNull()
    }

    /**
     * Get the file path of a document uri or a content uri.
     *
     * @param uri uri of image
     */
    @WorkerThread
    private fun getFilePath(context: Context, uri: Uri): String? {
        // Document URIs from any other provider return null without trying the content query.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //DownloadsProvider
            return if (isDownloadsDocument(uri)) {
                getPathFromDocumentUri(uri, context)
            } else if (isMediaDocument(uri)) {  //MediaProvider
                getPathFromMediaDocument(uri, context)
            } else {
                null
            }
        }

        // For a plain content URI, the provider is asked directly for its data column.
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            return queryDataColumn(context, uri, null, null)
        }

        return null
    }

    @WorkerThread
    private fun getPathFromDocumentUri(uri: Uri, context: Context): String? {
        LoggerFacade.info(tag) {
            "get file path by uri. uri = $uri."
        }
        val id = DocumentsContract.getDocumentId(uri)
        // For example, the id "raw:/a/b" gives "/a/b", which is returned only if that path is
        // readable.
        if (id.startsWith("raw:")) {
            // the document id already holds the file path
            val rawPath = id.replaceFirst("raw:", "")
            return if (FilePathChecker.isPathReadable(rawPath)) rawPath else null
        } else {
            var contentUri: Uri?
            for (contentUriPrefix in arrayOf("content://downloads/public_downloads", "content://downloads/my_downloads")) {
                // A non-numeric id skips both prefixes through continue, so control falls through
                // to the copy fallback below.
                contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), id.parseLongOrNull() ?: continue)
                val filePath = queryDataColumn(context, contentUri, null, null)
                if (!(filePath.isNullOrBlank())) {
                    LoggerFacade.info(tag) {
                        "success to get path by query. contentUri = $contentUri."
                    }
                    return filePath
                }
            }
        }

        LoggerFacade.warn(tag) {
            "failed to get path by query. start trying the second way."
        }
        // This is reached when neither the raw path nor either downloads query produced a
        // non-blank path.
        val path = copyUriToFile(context, uri)
        if (path.isNullOrBlank()) {
            LoggerFacade.warn(tag) {
                "failed to get path by copy file. "
            }
        } else {
            LoggerFacade.info(tag) {
                "success to get path by copy file. "
            }
        }

        return path
    }

    @WorkerThread
    private fun getPathFromMediaDocument(uri: Uri, context: Context): String? {
        val docId = DocumentsContract.getDocumentId(uri)
        // For example, the id "image:42" gives "42". An id without a colon returns null.
        val split = docId.split(":".toRegex()).toTypedArray().getOrNull(1) ?: return null
        val contentUri: Uri? = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val selection = "_id=?"
        val selectionArgs = arrayOf(split)
        return queryDataColumn(context, contentUri, selection, selectionArgs)
    }

    @WorkerThread
    private fun queryDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        // The projection asks only for the data column.
        val MEDIA_DATA = arrayOf(MediaStore.Files.FileColumns.DATA)
        if (uri == null) {
            return null
        }
        // The return inside the cursor block exits queryDataColumn directly. An empty cursor, a
        // missing column or a thrown exception all fall through to null.
        runCatching {
            context.contentResolver.query(uri, MEDIA_DATA, selection, selectionArgs, null)?.safelyUse { cursor ->
                if (cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    if (columnIndex >= 0) return cursor.getString(columnIndex)
                }
            }
        }
        return null
    }

    @WorkerThread
    private fun getFileUriFromIntent(data: Intent?): Uri? {
        // Only the first item of the selector's media list is used.
        val uri = getMediaUri(data) ?: return null
        val path = getFilePath(activity, uri)
        if (path.isNullOrBlank()) return null
        val file = File(path)
        // The path must name a readable regular file; otherwise the WebView receives null.
        return if (file.isFileReadable() && file.isFile) {
            Uri.fromFile(file)
        } else {
            null
        }
    }

    private fun getMediaUri(data: Intent?): Uri? {
        return IntentExtrasReader.readList(data, "media_list_gson")?.getOrNull(0)?.uri
    }

    private fun deliverResult(uri: Uri?) {
        // A null URI becomes a null array for the multi-file callback.
        val results = uri?.let { arrayOf(it) }
        filePathCallback?.onReceiveValue(results)
        uploadMessage?.onReceiveValue(uri)
        // Clearing both callbacks keeps a later result from reaching a request that has already
        // been answered.
        filePathCallback = null
        uploadMessage = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes are ignored and leave the callbacks pending.
        if (requestCode != requestCodeFilePicker) return
        if (resultCode == Activity.RESULT_OK) {
            // Resolving the path can query providers and copy files, so it runs off the main
            // thread before switching back to deliver.
            GlobalScope.launch(AppDispatchers.background) {
                val uri = getFileUriFromIntent(data)

                withContext(AppDispatchers.main) {
                    deliverResult(uri)
                }
            }
        } else {
            // A cancelled or failed result answers with null right away on the calling thread.
            deliverResult(null)
        }
    }

    private fun launchPhotoSelector(activity: Activity) {
        // The limit of one matches the single URI that deliverResult passes on.
        val config = MediaSelectorConfig(maxCount = 1)

        PhotoSelectorActivity.launch(
            activity = activity,
            requestCode = requestCodeFilePicker,
            config = config,
        )
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
