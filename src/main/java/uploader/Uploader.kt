package uploader

import android.content.Context
import android.os.SystemClock
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.dalveren.android.upload.service.IUploadService
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo
import upload4.ProgressListener
import upload4.UploadResult
import upload4.UploadResultCallback
import uploadtypes.UploadTypes

/**
 * Uploads a recorded video with its cover through the app's upload service (IUploadService): the
 * cover first, then the video, whose progress is reported. The result carries both file urls and
 * the size and length given in the options; a failed step ends with onUploadResult(null). After
 * cancel() the callback gets onUploadFailure(CODE_CANCELED) and nothing more.
 */
class Uploader(context: Context) {

    interface Callback {
        fun onUploadFailure(publishCode: Int)
        fun onUploadComplete(result: UploadTypes.UploadResult)
        fun onPublicProgress(uploadBytes: Long, totalBytes: Long)
        fun onUploadResult(result: UploadTypes.UploadResult?)
    }

    @Volatile
    private var callback: Callback? = null

    fun upload(
        bizId: Int,
        videoPath: String,
        coverPath: String,
        options: UploadTypes.UploadOptions,
        token: UploadSignatureInfo?,
        callback: Callback
    ) {
        this.callback = callback
        LoggerFacade.info(TAG) { "upload() >>> bizId=$bizId, video=$videoPath, cover=$coverPath" }
        val service = ServiceLoader.getService(IUploadService::class.java)
        if (service == null) {
            LoggerFacade.error(TAG) { "upload() >>> no upload service" }
            finish(null)
            return
        }
        val start = SystemClock.elapsedRealtime()
        service.upload(coverPath, object : UploadResultCallback {
            override fun onResult(result: UploadResult) {
                if (failed(result)) return
                val coverUrl = result.url
                service.upload(videoPath, object : UploadResultCallback {
                    override fun onResult(result: UploadResult) {
                        if (failed(result)) return
                        finish(
                            UploadTypes.UploadResult(
                                width = options.width,
                                height = options.height,
                                coverURL = coverUrl,
                                videoURL = result.url,
                                duration = options.duration,
                                uploadCostTime = SystemClock.elapsedRealtime() - start,
                            )
                        )
                    }
                }, object : ProgressListener {
                    override fun onProgress(total: Int, progress: Int) {
                        this@Uploader.callback?.onPublicProgress(progress.toLong(), total.toLong())
                    }
                })
            }
        })
    }

    /** Stops reporting this upload: the callback learns of the cancel at once. */
    fun cancel() {
        val callback = synchronized(this) { callback.also { this.callback = null } } ?: return
        callback.onUploadFailure(CODE_CANCELED)
    }

    private fun failed(result: UploadResult): Boolean {
        if (result.code == 0) return false
        LoggerFacade.error(TAG) { "upload failed: code=${result.code}, path=${result.path}" }
        finish(null)
        return true
    }

    private fun finish(result: UploadTypes.UploadResult?) {
        val callback = synchronized(this) { callback.also { this.callback = null } } ?: return
        callback.onUploadResult(result)
    }

    companion object {
        private const val TAG = "Uploader"

        /** The publish code of a canceled upload. */
        const val CODE_CANCELED = 1017

        /** The publish code of an upload that failed. */
        const val CODE_FAILED = 1000
    }
}
