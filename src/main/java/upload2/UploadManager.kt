/*
 * Singleton that starts file uploads: init stores the config and the application context, then
 * upload checks the path, the server address and the file's MD5, copies the file into the cache
 * under its MD5 name, and starts an UploadJob. A request whose job equals one already in the list
 * only adds its callbacks to that job. The shared jobs list is guarded by the UploadManager
 * monitor, and UploadCallback deletes the temp copy and removes the job once a result arrives.
 */
package upload2

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import app.common.LazyFactory
import app.log.LoggerFacade
import com.dalveren.android.base.common.checker.FileChecker
import file.upload.GfsUploader
import database.Database2
import upload4.ProgressListener
import upload4.UploadConfig
import upload4.UploadResult
import upload4.UploadResultCallback
import util.copyFile
import util.deleteFile
import java.io.File

// Singleton
object UploadManager {

    private const val TAG = "upload.UploadManager"

    /**
     * Set only by init; until then every upload call fails with code 10000.
     */
    private var initialized = false

    // 虽然有内存泄漏的可能，但是这里问题不大，这个 context 是作为一个App 的全局单例存在的，和App的生命周期同步。
    @SuppressLint("StaticFieldLeak")
    lateinit var mContext: Context

    /**
     * In-flight jobs, read and written only under the UploadManager monitor, by upload and by
     * UploadCallback.
     */
    private val jobs: MutableList<UploadJob> = mutableListOf()

    var config: UploadConfig = UploadConfig.Builder().build()
        private set

    /**
     * Built on first access with the maxConnection value current at that moment, so a later init
     * does not resize it.
     */
    private val databaseLazy = LazyFactory.create { Database2(config.maxConnection) }

    // 客户端采用懒加载，地址或 provider 缺失时为 null。
    private val clientLazy = LazyFactory.create {
        val address = config.address ?: return@create null
        val provider = config.retrofitProvider ?: return@create null
        // A blank address also yields null, so callers of client must handle a missing uploader.
        if (address.isNullOrBlank()) null
        else GfsUploader(
            retrofitProvider = provider,
            uploadBaseUrl = address,
            uploadWriteTimeoutMs = config.timeout
        )
    }

    val client: GfsUploader?
        get() = clientLazy.value

    val database: Database2
        get() = databaseLazy.value

    fun init(config: UploadConfig, context: Context) {
        this.config = config
        mContext = context.applicationContext
        this.initialized = true
    }

    @Synchronized
    fun upload(path: String, resultCallback: UploadResultCallback, progressListener: ProgressListener?) {
        var realPath: String = path
        LoggerFacade.info(tag = TAG) { "[upload] begin $path" }
        val uri: Uri = Uri.parse(path)
        if (isFileUri(uri)) {
            // A file URI without a path becomes blank and is rejected below with 10001.
            realPath = uri.path ?: ""
        }
        if (!initialized) {
            LoggerFacade.error(tag = TAG) { "[upload] please init before uploading." }
            resultCallback.onResult(UploadResult(10000, realPath))
            return
        }

        if (realPath.isBlank()) {
            LoggerFacade.error(tag = TAG) { "[upload] failed because file path is blank." }
            resultCallback.onResult(UploadResult(10001, realPath))
            return
        }

        // Expects host:port, so "files:8080" gives host "files" and port 8080; a missing or
        // non-numeric port fails with 10002.
        val uploadServerAddress = config.serverAddress.split(":".toRegex()).toTypedArray()
        val serverHost = uploadServerAddress.getOrNull(0)
        val serverPort = uploadServerAddress.getOrNull(1)?.toIntOrNull()
        if (serverHost.isNullOrBlank() || serverPort == null) {
            LoggerFacade.error(tag = TAG) { "[upload] failed because server address is null. host = $serverHost, port = $serverPort" }
            resultCallback.onResult(UploadResult(10002, realPath))
            return
        }

        val file = File(realPath)
        // The MD5 names the temp copy, so identical content from different paths maps to the same
        // cache file.
        val md5 = FileChecker.md5(file, FileChecker.IOType.RAF)

        if (md5.isNullOrBlank()) {
            LoggerFacade.error(tag = TAG) { "[upload] failed because generate file id failed." }
            resultCallback.onResult(UploadResult(10003, realPath))
            return
        }

        // 文件copy一份到缓存目录
        val tmpFile = CacheFiles.getFile(md5)
        val tmpFilePath = tmpFile.absolutePath

        val userId = config.userInfoProvider?.getUserId() ?: ""

        val newJob = UploadJob(serverHost, serverPort, md5, realPath, tmpFilePath, userId)
        // The caller's callback and listener go on newJob before the search; if a match is found,
        // newJob is dropped and they are added to the existing job instead.
        newJob.addCallback(resultCallback)
        newJob.addProgressListener(progressListener)

        // 寻找已有相同的upload job
        var existingJob: UploadJob? = null
        // UploadCallback removes jobs under the same monitor, so the list cannot change during
        // this loop.
        for (job: UploadJob in jobs) {
            if (job == newJob) {
                existingJob = job
                break
            }
        }
        // 1. 找到了相同的 job，将callback添加给他即可
        // 2. 没找到则当做新job，正常上传
        if (existingJob == null) {
            LoggerFacade.info(tag = TAG) { "[upload][id=$md5] start, path=$realPath, tmpFilePath=$tmpFilePath" }
            // 2.1 复制文件到临时路径
            if (!file.copyFile(tmpFile, true)) {
                LoggerFacade.error(tag = TAG) { "[upload][id=$md5] failed because copy file failed." }
                resultCallback.onResult(UploadResult(10004, realPath))
                return
            }
            // 2.2 添加结果回调，上传结束后删除临时文件并移除 job
            newJob.addCallback(UploadCallback(newJob))
            jobs.add(newJob)
            newJob.startUpload()
        } else {
            existingJob.addCallback(resultCallback)
            existingJob.addProgressListener(progressListener)
            LoggerFacade.info(tag = TAG) { "[upload][id=$md5] same upload job. just add callback to it" }
        }
    }

    fun isFileUri(uri: Uri): Boolean {
        // The scheme is compared exactly, so "FILE" is not treated as a file URI.
        return uri.scheme == "file"
    }

    class UploadCallback(private val job: UploadJob) : UploadResultCallback {
        @Synchronized
        override fun onResult(result: UploadResult) {
            LoggerFacade.info(tag = TAG) { "[upload][id=${result.fileMD5}] finish. path = ${result.path}, url = ${result.url}, code = ${result.code}" }
            // 上传动作已结束，需要删除文件
            deleteFile(File(job.tmpFilePath))
            // onResult's own @Synchronized locks only this callback, so the UploadManager monitor,
            // the one upload holds, is taken to touch jobs.
            synchronized(UploadManager) {
                jobs.remove(job)
            }
        }
    }
}
