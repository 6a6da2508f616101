package upload

import app.AppContextHolder
import net.zallario.FormDataFileInfo
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The file part of a multipart post: the bytes behind fileUri (a file:// or content:// uri), typed
 * with the part's media type. Null when the uri can't be opened.
 */
fun FormDataFileInfo.toRequestBody(): RequestBody? {
    val bytes = AppContextHolder.getAppContext().contentResolver.openInputStream(fileUri)?.use { it.readBytes() }
        ?: return null
    return bytes.toRequestBody(mediaType)
}
