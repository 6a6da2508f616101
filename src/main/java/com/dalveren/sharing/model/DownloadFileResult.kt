/*
 * Returns either a file path on success or a failure message.
 */
package com.dalveren.sharing.model

import androidx.annotation.Keep

@Keep
sealed class DownloadFileResult {
    @Keep
    data class Success(val filePath: String) : DownloadFileResult()

    @Keep
    data class Failed(val errorMessage: String) : DownloadFileResult()
}
