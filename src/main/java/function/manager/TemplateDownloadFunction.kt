/*
 * Pre-downloads one template archive and reports progress and completion through the AldaTo hooks.
 * The first addListener call marks the function running and asks the cache for the resource by
 * type 101, template id and md5. If the cache signals a start, the file at the resource path is
 * deleted and a download task is enqueued on the main thread. If the cache produces output, full
 * progress and completion are reported at once. Download callbacks record byte counts and map
 * outcomes to completion codes. onCompleted then unregisters the function from SSZFunctionManager
 * under its template model key.
 */
package function.manager

import android.os.Looper
import app.cache.manager.CacheManager2
import app.callback4.OutputListener
import app.download2.DownloadClient
import app.download2.DownloadListener
import app.download2.DownloadRequest
import app.download2.DownloadTask2
import app.files.FileUtils
import app.image3.SafeRunnable2
import app.log3.MediaLog
import app.aldato.Listener
import app.aldato.AldaTo
import app.mainthread.MainThreadExecutor as MainExecutor
import com.dalveren.sz.sysalia.config.SSZMediaTemplateModel
import java.io.File

/**
 * Description: 模板素材的预下载任务
 */
class TemplateDownloadFunction(param: SSZMediaTemplateModel) : AldaTo() {
    val templateModel: SSZMediaTemplateModel = param
    // 媒体功能持有变量
    private val downloadClientLazy = lazy { AldaTo.client }
    /**
     * Handle of the current download. Each startDownload replaces it, and the pause, error and
     * cancel callbacks and onStop clear it.
     */
    private var downloadCall: DownloadTask2? = null
    /**
     * Passed as the next request's start offset; it is reset to 0 by onStop, pause and error.
     */
    private var downloadedBytes = 0L
    private var totalBytes = 0L


    override fun onStop() {
        super.onStop()
        // The counters are reset before the handle is finished, so any later startDownload begins
        // at offset 0.
        downloadedBytes = 0L
        totalBytes = 0L
        downloadCall?.finish(true)
        downloadCall = null
    }

    override fun onCompleted(errCode: Int) {
        super.onCompleted(errCode)
        // Unregisters by templateModel, so the manager must hold this function under that same
        // object as its key.
        SSZFunctionManager.removeFunction(templateModel)
    }

    override fun addListener(listener: Listener?) {
        super.addListener(listener)
        // Later listeners are still added, but they do not start a second cache lookup or download
        // while isRunning is set.
        if (isRunning) {
            return
        }
        isRunning = true
        CacheManager2.getInstance().cacheCore.useResourcePathWithMd5(
            101,
            templateModel.templateId,
            templateModel.fileMd5,
            object : OutputListener {
                override fun onStart() {
                    // Clears the final resource path before the download; the new files go to the
                    // separate resourceDirtyPath directory.
                    CacheManager2.getInstance().cacheCore.apply {
                        FileUtils.deleteFileIfExists(File(generateResourcePath(101, templateModel.templateId)))
                    }
                    runOnMain {
                        startDownload()
                        MediaLog.logDebug("media_sdk", "预下载开始")
                    }
                }

                override fun onOutput(path: String) {
                    runOnMain {
                        // 下载成功
                        notifyProgress(1f)
                        notifyCompleted()
                    }
                }
            })
    }

    fun runOnMain(runnable:Runnable){
        if(Looper.myLooper() == Looper.getMainLooper()){
            runnable.run()
        }else{
            MainExecutor.getInstance().execute(SafeRunnable2(runnable))
        }
    }

    fun startDownload() {
        val templatePath = templateModel.fileUrl
        // A null or empty URL completes with -3, the same code the error callback uses.
        if (templatePath.isNullOrEmpty()) {
            notifyCompleted(-3)
            return
        }
        val tag = templateModel.templateId.orEmpty()
        val url = templateModel.fileUrl.orEmpty()
        val md5 = templateModel.fileMd5.orEmpty()
        val tempPath =  CacheManager2.getInstance().cacheCore.resourceDirtyPath(101, tag)
        val request = DownloadRequest.Builder()
            .setUrl(url)
            .setDirectory(tempPath)
            .setFileName(templateModel.templateId)
            .setStartOffset(downloadedBytes)
            .setTotalBytes(totalBytes)
            .setSource(templateModel.templateId)
            .setExtraInfo(md5)
            .setNeedUnzip(true)
            .setType(101)
            .build()
        val task = getDownloadClient().createTask(request)
        getDownloadClient().enqueue(task,object : DownloadListener {
            override fun onStart(url: String?) {

            }

            override fun onProgress(
                url: String?,
                progress: Long,
                total: Long
            ) {
                setTotalBytes(total)
                // Progress is the fraction of bytes received, e.g. 512 of 2048 gives 0.25.
                notifyProgress(progress / total.toFloat())
            }

            // Nothing is reported here; success reaches notifyCompleted only through the cache
            // listener's onOutput.
            override fun onComplete(
                url: String?,
                progress: Long,
                total: Long
            ) {

            }

            override fun onPaused(
                url: String?,
                progress: Long,
                total: Long
            ) {
                // A pause ends this function with code 1 and resets the offset to 0, so any later
                // startDownload fetches from the beginning.
                setDownloadedBytes(0L)
                setTotalBytes(total)
                downloadCall = null
                notifyCompleted(1)
            }

            override fun onError(
                url: String?,
                progress: Long,
                total: Long,
                err: java.lang.Exception?
            ) {
                setDownloadedBytes(0L)
                setTotalBytes(total)
                downloadCall = null
                notifyCompleted(-3)
            }

            // Cancellation calls notifyCompleted with no code, just as the success path in
            // onOutput does.
            override fun onCancelled(url: String?, total: Long) {
                downloadCall = null
                notifyCompleted()
            }
        })

        // Any earlier task is finished with true before the new one is stored, so only one handle
        // is kept at a time.
        downloadCall?.finish(true)
        downloadCall = task
    }

    /**
     * Returns false in every case, so SSZFunctionManager.isPrepared reports false for this
     * function.
     */
    override fun canUseLocal(): Boolean {
        return false
    }

    private fun getDownloadClient(): DownloadClient {
        return downloadClientLazy.value
    }

    fun setDownloadedBytes(downloadedBytes: Long) {
        this.downloadedBytes = downloadedBytes
    }

    fun setTotalBytes(totalBytes: Long) {
        this.totalBytes = totalBytes
    }

}
