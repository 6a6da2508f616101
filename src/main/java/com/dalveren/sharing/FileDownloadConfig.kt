/*
 * Groups the storage, root folder name, file-provider authority and HTTP client that file
 * downloads are given.
 */
package com.dalveren.sharing

import androidx.annotation.Keep
import app.filestorage.FileStore
import okhttp3.OkHttpClient

/**
 * A caller that omits the client gets a fresh OkHttpClient, and JvmOverloads offers Java callers
 * that shorter constructor too.
 */
@Keep
data class FileDownloadConfig @JvmOverloads constructor(
    val fileStorage: FileStore,
    val fileDownloadRootFolderName: String,
    val fileProviderAuthority: String,
    val okHttpClient: OkHttpClient = OkHttpClient()
)
