/*
 * Describes a file to share by URL, MIME type and name, all nullable.
 */
package com.dalveren.sharing.model

import androidx.annotation.Keep

@Keep
data class ShareFile(val fileUrl: String?, val mimeType: String?, val fileName: String?)
