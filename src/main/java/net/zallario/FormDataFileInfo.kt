/*
 * Pairs a form field key with a file URI and its media type for upload.
 */
package net.zallario

import android.net.Uri
import okhttp3.MediaType

data class FormDataFileInfo(
    val formKey: String,
    val fileUri: Uri,
    val mediaType: MediaType
)
