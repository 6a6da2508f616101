/*
 * Declares the upload contract: one-time setup with a config and a context, and three ways to
 * upload a file path, by a combined callback, by separate result and progress callbacks, or by
 * suspending until the result arrives.
 */
package com.dalveren.android.upload.service

import android.content.Context
import com.dalveren.android.spear.SpearService
import upload4.ProgressListener
import upload4.UploadCallback
import upload4.UploadConfig
import upload4.UploadResult
import upload4.UploadResultCallback

@SpearService
interface IUploadService {
    fun init(config: UploadConfig, context: Context)
    fun upload(path: String, callback: UploadCallback)
    /**
     * Progress reporting is optional, and callers that leave it out get null.
     */
    fun upload(path: String, resultCallback: UploadResultCallback, progressCallback: ProgressListener? = null)
    suspend fun upload(path: String): UploadResult
}
