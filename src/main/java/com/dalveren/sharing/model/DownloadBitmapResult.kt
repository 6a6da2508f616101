/*
 * Returns either the downloaded Bitmap or a failure message; callers match on the subtype.
 */
package com.dalveren.sharing.model

import android.graphics.Bitmap
import androidx.annotation.Keep

@Keep
sealed class DownloadBitmapResult {
    @Keep
    data class Success(val bitmap: Bitmap) : DownloadBitmapResult()

    @Keep
    data class Failed(val errorMessage: String) : DownloadBitmapResult()
}
