/*
 * Implements IUploadService by handing every upload and init call to UploadManager. The suspend
 * and single-callback overloads end in the three-argument overload, which makes the one call to
 * UploadManager.upload.
 */
package com.dalveren.android.upload.impl

import android.content.Context
import com.dalveren.android.spear.SpearImpl
import com.dalveren.android.upload.service.IUploadService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import upload4.ProgressListener
import upload4.UploadCallback
import upload4.UploadConfig
import upload4.UploadResult
import upload4.UploadResultCallback
import upload2.UploadManager

@SpearImpl
class UploadService : IUploadService {

    override suspend fun upload(path: String): UploadResult {
        // The coroutine resumes with the result passed to onResult. The call uses two arguments,
        // so the progress listener takes its default of null and no progress is reported.
        return suspendCoroutine { continuation ->
            upload(path, object : UploadResultCallback {
                override fun onResult(result: UploadResult) {
                    continuation.resume(result)
                }
            })
        }
    }

    override fun upload(path: String, callback: UploadCallback) {
        // The same object serves as both the result callback and the progress listener, so an
        // UploadCallback receives both kinds of event.
        upload(path, callback, callback)
    }

    override fun upload(
        path: String,
        resultCallback: UploadResultCallback,
        progressCallback: ProgressListener?
    ) {
        UploadManager.upload(path, resultCallback, progressCallback)
    }

    override fun init(config: UploadConfig, context: Context) {
        UploadManager.init(config, context)
    }
}
