/*
 * Opens the system content picker for a set of requested file types and turns the returned URIs
 * into FileData entries for a FilePickerCallback. openPicker first calls updateFilterTypes, which
 * fills three shared arrays, then stores the callback. onActivityResult later collects the chosen
 * URIs and hands them to copyUrisToCache, which reads those same arrays to filter the results.
 * Each URI is either used in place, when it resolves to a readable file outside the app's data
 * directory, or copied into cacheDirectory under a sanitized display name. Results and failures go
 * to the stored callback as onFilesSelected or as onError with a numeric code.
 */
package app.filepicker2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.annotation.UiThread
import androidx.core.content.MimeTypeFilter
import app.filepicker.FileData
import app.filepicker.FilePickerCallback
import app.filepicker.base.FilePicker
import com.dalveren.react.sdk.util.BGThreadUtil
import java.io.File
import java.io.FileOutputStream

class FilePickerPlugin(
  private val cacheDirectory: File
) : FilePicker {
  companion object {
    /**
     * Request code that onActivityResult checks so it can ignore results meant for other callers.
     */
    private const val activityRequest = 139

    // Extensions without a known MIME type that still need an entry in the picker's MIME list
    @Deprecated("")
    private val legacyMimeTypes = mapOf<String, String>(
      "xlsm" to "*/*",
    )
  }

  private var intentMimeTypes: Array<String> = emptyArray()
  /**
   * Known MIME types that copyUrisToCache uses to decide whether a picked URI matches.
   */
  private var mimeTypes: Array<String> = emptyArray()
  /**
   * Extensions without a leading dot, matched against file names when the MIME type doesn't match.
   */
  private var extensions: Array<String> = emptyArray()

  /**
   * Set on each openPicker call, replacing any earlier callback; onActivityResult reports through
   * it.
   */
  private var callback: FilePickerCallback? = null

  @UiThread
  override fun openPicker(
    activity: Activity,
    fileTypes: List<String>,
    allowMultiple: Boolean,
    callback: FilePickerCallback
  ) {
    // Must run before the intent is built, because the arrays it fills decide the intent type.
    updateFilterTypes(fileTypes)

    val intent = Intent(Intent.ACTION_GET_CONTENT)

    if (intentMimeTypes.size > 1) {
      intent.setType("*/*")
      intent.putExtra(Intent.EXTRA_MIME_TYPES, intentMimeTypes)
    } else if (intentMimeTypes.size > 1) {
      intent.setType("*/*")
    } else {
      // updateFilterTypes always leaves at least one entry, so index 0 exists here.
      intent.setType(intentMimeTypes[0])
    }

    if (allowMultiple) {
      intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
    }

    this.callback = callback

    try {
      val chooserIntent = Intent.createChooser(intent, "")
      // The callback is stored before starting, so a result that arrives later finds it; a failure
      // to start is reported with code 4.
      activity.startActivityForResult(chooserIntent, activityRequest)
    } catch (e: Exception) {
      callback.onError(4, "Failed to start file picker")
    }
  }

  /**
   * Reads the provider's display name; a null cursor, an empty cursor or any exception, such as a
   * missing column, yields null.
   */
  private fun getDisplayName(context: Context, uri: Uri): String? {
    try {
      val cursor = context.contentResolver.query(uri, null, null, null, null) ?: return null
      cursor.use { c ->
        if (c.moveToFirst()) {
          return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME))
        }
      }
    } catch (ignore: Exception) {
    }
    return null
  }

  /**
   * Compares canonical paths, so symlinks and '..' are resolved first; the separator check keeps a
   * sibling such as dataDir + "2" from matching. If resolving fails it returns true, so callers
   * treat the file as inside and skip it.
   */
  private fun isInAppDataDir(context: Context, file: File): Boolean {
    return try {
      val dataDir = File(context.applicationInfo.dataDir).canonicalFile.path
      val target = file.canonicalFile.path
      target == dataDir || target.startsWith(dataDir + File.separator)
    } catch (e: Exception) {
      true
    }
  }

  private fun updateFilterTypes(fileTypes: List<String>) {
    if (fileTypes.isEmpty()) {
      intentMimeTypes = arrayOf("*/*")
      mimeTypes = arrayOf("*/*")
      extensions = emptyArray()
      return
    }
    val mimeTypes = hashSetOf<String>()
    val extensions = hashSetOf<String>()
    val extraMimeTypes = hashSetOf<String>()
    fileTypes.forEach {
      // A wildcard or empty entry anywhere resets all three arrays to accept everything; because
      // forEach is inline, this return leaves updateFilterTypes itself.
      if (it == "*/*" || it.isEmpty()) {
        this.intentMimeTypes = arrayOf("*/*")
        this.mimeTypes = arrayOf("*/*")
        this.extensions = emptyArray()
        return
      }
      if (it.contains('/')) {
        mimeTypes.add(it)
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(it)
        if (ext != null) {
          extensions.add(ext)
        }
      } else {
        val ext = it.trimStart('.')
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        if (mime != null) {
          mimeTypes.add(mime)
        } else {
          extraMimeTypes.add(legacyMimeTypes[ext] ?: "*/*")
        }
        extensions.add(ext)
      }
    }

    // Sets drop duplicates, so a repeated type appears only once.
    extraMimeTypes.addAll(mimeTypes)
    this.intentMimeTypes = extraMimeTypes.toTypedArray()
    this.mimeTypes = mimeTypes.toTypedArray()
    this.extensions = extensions.toTypedArray()
  }

  /**
   * Builds the result list one URI at a time and reports once at the end; the open and copy error
   * paths return early without reporting the results collected so far.
   */
  private fun copyUrisToCache(context: Context, uris: MutableList<Uri>, callback: FilePickerCallback) {
    val result = mutableListOf<FileData>()
    for (uri: Uri in uris) {
      // file URIs with no path, or pointing into the app's own data directory, are skipped
      // outright.
      if ("file".equals(uri.scheme, ignoreCase = true)) {
        val filePath = uri.path
        if (filePath == null || isInAppDataDir(context, File(filePath))) {
          continue
        }
      }
      // MimeTypeFilter.matches returns the first matching filter or null, so this is false when
      // the resolver reports no type or none of mimeTypes match.
      val isDesiredType = MimeTypeFilter.matches(context.contentResolver.getType(uri), mimeTypes) != null
      try {
        // First attempt: use a readable regular file outside the data directory in place, without
        // copying; any exception falls through to the copy path.
        val path = uri.getPathFromUri(context)
        if (path != null) {
          val file = File(path)
          val canRead = try {
            file.canRead()
          } catch (ignore: Exception) {
            false
          }
          if (file.isFile && canRead && !isInAppDataDir(context, file)) {
            if (isDesiredType || extensions.contains(file.extension)) {
              val size = file.length()
              val uriString = Uri.fromFile(file).toString()
              result.add(FileData(uriString, size))
            }
            // A resolved file is never copied, even when its type doesn't match; in that case it
            // is simply left out.
            continue
          }
        }
      } catch (ignore: Exception) {
      }
      try {
        // The name falls back from the display name to the last path segment, then to the current
        // time in milliseconds.
        val name = getDisplayName(context, uri) ?: uri.lastPathSegment ?: System.currentTimeMillis().toString()
        // The empty default gives "" as the extension for names without a dot.
        if (isDesiredType || extensions.contains(name.substringAfterLast('.', ""))) {
          // Replaces each of \ / : * ? " < > | with '-', so "a/b.pdf" becomes "a-b.pdf".
          val sanitizedName = name.replace("[\\\\/:*?\"<>|]".toRegex(), "-")
          val file = File(cacheDirectory, sanitizedName)
          // Skips '.', '..' and any name that would not land directly in cacheDirectory after
          // canonical resolution.
          if (sanitizedName == "." || sanitizedName == ".." ||
            file.canonicalFile.parentFile != cacheDirectory.canonicalFile
          ) {
            continue
          }
          // A null stream ends the whole run with code 3 and drops the results gathered so far.
          val inputStream = context.contentResolver.openInputStream(uri)
            ?: return callback.onError(
              3,
              "Could not open file: $uri"
            )
          // Closes the input if the output can't be opened; the rethrow reaches the outer catch.
          val outputStream = try {
            FileOutputStream(file)
          } catch (e: Exception) {
            inputStream.close()
            throw e
          }
          try {
            inputStream.copyTo(outputStream)
            val uriString = Uri.fromFile(file).toString()
            val size = file.length()
            result.add(FileData(uriString, size))
          } catch (e: Exception) {
            callback.onError(
              3,
              "Failed to copy file: $uri: ${e.message ?: ""}"
            )
            return
          } finally {
            // Both streams are closed whether the copy succeeds or fails.
            inputStream.close()
            outputStream.close()
          }
        }
      } catch (e: Exception) {
        // Errors caught here are reported, but the loop goes on, so the callback may afterwards
        // also get onFilesSelected or code 2.
        callback.onError(
          3,
          "Failed to copy file: $uri: ${e.message ?: ""}"
        )
      }
    }
    // Code 2 when nothing passed the filters, including when every URI was skipped.
    if (result.isEmpty()) {
      callback.onError(2, "Invalid file type selected")
    } else {
      callback.onFilesSelected(result)
    }
  }

  /**
   * Handles only results for activityRequest that come with a non-null activity; anything else
   * returns without touching the callback.
   */
  override fun onActivityResult(
    activity: Activity?,
    requestCode: Int,
    resultCode: Int,
    intent: Intent?
  ) {
    if (activity == null) {
      return
    }

    if (requestCode != activityRequest) {
      return
    }

    if (resultCode == Activity.RESULT_OK && intent != null) {
      try {
        val uriList = mutableListOf<Uri>()
        // A single pick arrives in data; multiple picks arrive in clipData, and clip items without
        // a URI are dropped.
        if (intent.data != null) {
          uriList.add(intent.data!!)
        } else {
          val clipData = intent.clipData
          if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
              clipData.getItemAt(i).uri?.let { uriList.add(it) }
            }
          }
        }
        if (uriList.isEmpty()) {
          callback?.onError(1, "Cancelled by user")
          return
        }
        callback?.let {
          // The copy is handed to BGThreadUtil.post with the application context, so the task does
          // not hold the activity itself.
          BGThreadUtil.post {
            copyUrisToCache(activity.applicationContext, uriList, it)
          }
        }
      } catch (e: Exception) {
        callback?.onError(
          4,
          "Error while getting result: ${e.message ?: ""}"
        )
      }
    } else {
      // Any result code other than OK, or a missing intent, is reported as a cancel with code 1.
      callback?.onError(
        1,
        "Cancelled by user"
      )
    }
  }
}
