/*
 * Resolves content and document URIs to file system paths by asking the matching provider or
 * MediaStore for its data column. getPathFromUri picks a branch from the URI's authority and
 * scheme, and the two query helpers return null instead of throwing when a query fails or finds no
 * row.
 */
package app.filepicker2

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

/**
 * Returns the DATA column of the first row matching the selection, or null for a null URI, no row
 * or any exception.
 */
fun queryDataColumn(
  context: Context,
  contentUri: Uri?,
  selection: String?,
  selectionArgs: Array<String>?
): String? {
  if (contentUri == null) return null
  try {
    val cursor = context.contentResolver.query(
      contentUri,
      arrayOf(MediaStore.MediaColumns.DATA),
      selection,
      selectionArgs,
      null
    )
    cursor?.use {
      if (it.moveToFirst()) {
        return it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
      }
    }
  } catch (ignore: Exception) {
  }
  return null
}

/**
 * Same pattern as queryDataColumn, but reads DISPLAY_NAME with no selection.
 */
fun queryDisplayNameColumn(context: Context, contentUri: Uri): String? {
  try {
    val cursor = context.contentResolver.query(
      contentUri,
      arrayOf(MediaStore.MediaColumns.DISPLAY_NAME),
      null,
      null,
      null
    )
    cursor?.use {
      if (it.moveToFirst()) {
        return it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
      }
    }
  } catch (ignore: Exception) {
  }
  return null
}

/**
 * Read full path from uri
 */
fun Uri.getPathFromUri(context: Context): String? {
  return if (DocumentsContract.isDocumentUri(context, this)) {
    when {
      // The document id has the form type:path, so "primary:Download/a.pdf" maps to the external
      // storage directory plus /Download/a.pdf, and other types map to /storage/<type>/<path>. An
      // id without ':' makes split[1] throw.
      isExternalStorageDocument(this) -> {
        val docId = DocumentsContract.getDocumentId(this)
        val split = docId.split(":")
        val type = split[0]
        val storageName = split[1]
        return if ("primary".equals(type, ignoreCase = true)) {
          "${Environment.getExternalStorageDirectory().path}/$storageName"
        } else "/storage/$type/$storageName"
      }

      // The document id is parsed as a number for the public downloads table, so a non-numeric id
      // throws NumberFormatException; with no DATA value, the path is built from the display name
      // under Download.
      isDownloadsDocument(this) -> {
        return DocumentsContract.getDocumentId(this).let {
          val contentUri: Uri =
            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), it.toLong())
          queryDataColumn(context, contentUri, null, null) ?:
          queryDisplayNameColumn(context, this)?.let { name ->
            Environment.getExternalStorageDirectory().toString()  + "/Download/" + name
          }
        }
      }

      // The part before ':' picks the MediaStore table, and the part after it is looked up by _id;
      // an unknown type gives a null URI, so the result is null.
      isMediaDocument(this) -> {
        val docId = DocumentsContract.getDocumentId(this)
        val split = docId.split(":")
        val type = split[0]
        val documentId = split[1]
        val contentUri: Uri? = when (type) {
          "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
          "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
          "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
          else -> null
        }

        return queryDataColumn(context, contentUri, "_id=?", arrayOf(documentId))
      }

      else -> null
    }
  } else {
    // Plain content URIs are queried for DATA directly; file URIs already carry the path.
    when (scheme) {
      "content" -> queryDataColumn(context, this, null, null)
      "file" -> getPath()
      else -> null
    }
  }
}

fun isExternalStorageDocument(uri: Uri): Boolean {
  return "com.android.externalstorage.documents" == uri.authority
}

fun isMediaDocument(uri: Uri): Boolean {
  return "com.android.providers.media.documents" == uri.authority
}

fun isDownloadsDocument(uri: Uri): Boolean {
  return "com.android.providers.downloads.documents" == uri.authority
}
