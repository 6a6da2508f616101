/*
 * Builds an OkHttp request body from a FormDataFileInfo by reading the whole file into memory, or
 * returns null when it can't.
 */
package net.zallario

import androidx.core.net.toFile
import app.AppContextHolder
import app.base2.isFileReadable
import kotlin.io.readBytes
import okhttp3.RequestBody

fun FormDataFileInfo.toRequestBody(): RequestBody? {
    // toFile only accepts file-scheme URIs, so a content URI throws here before the readability
    // check.
    if (!fileUri.toFile().isFileReadable()) {
        return null
    }

    // A null stream from the content resolver returns null; use closes the stream once the bytes
    // are read.
    val bytes =
        AppContextHolder.accessor.context.contentResolver.openInputStream(fileUri)?.use { it.readBytes() }
            ?: return null

    return RequestBody.create(mediaType, bytes)
}
