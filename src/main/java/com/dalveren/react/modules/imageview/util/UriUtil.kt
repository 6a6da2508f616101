package com.dalveren.react.modules.imageview.util

import android.content.ContentResolver
import android.net.Uri

object UriUtil {
    const val HTTP_SCHEME = "http"
    const val HTTPS_SCHEME = "https"

    const val DATA_SCHEME = "data"

    /**
     * The URL scheme, which indicates that this URL points to an item in a content provider.
     *
     *
     * A correct usage would be "content://&lt;Content Provider URI
     * Path&gt;/&lt;ID&gt;". For example
     * "content://media/external/images/media/323".
     */
    const val LOCAL_CONTENT_SCHEME = ContentResolver.SCHEME_CONTENT

    /**
     * The URL scheme, which indicates that this URL points to a local file.
     *
     *
     * A correct usage would be "file://&lt;localhost/127.0.0.1&gt;/&lt;Absolute File Path&gt;".
     * For example "file://127.0.0.1/sdcard/images/testImage.jpg".
     */
    const val LOCAL_FILE_SCHEME = ContentResolver.SCHEME_FILE

    /**
     * getSchemeOrNull accepts null, so a null URI is not a data URI.
     */
    fun isDataUri(uri: Uri?): Boolean {
        return DATA_SCHEME == com.facebook.common.util.UriUtil.getSchemeOrNull(uri)
    }

    fun isLocalContentUri(uri: Uri?): Boolean {
        return LOCAL_CONTENT_SCHEME == uri?.scheme
    }

    /**
     * A null URI gives false. The scheme match is case-sensitive.
     */
    fun isLocalFileUri(uri: Uri?): Boolean {
        return LOCAL_FILE_SCHEME == uri?.scheme
    }

    fun isNetworkUri(uri: Uri?): Boolean {
        // Only http and https count. Every other scheme, and null, gives false.
        return HTTPS_SCHEME == uri?.scheme || HTTP_SCHEME == uri?.scheme
    }
}
