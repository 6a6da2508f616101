/*
 * Uploads one file over TCP or HTTP, choosing the transport from UploadManager.config.strategy,
 * and fans progress and results out to registered listeners. TCP work goes through
 * UploadManager.database with this job as its TcpUploadListener, while HTTP runs in a coroutine
 * using UploadManager.client. When one transport fails and the strategy names the other as a
 * retry, the job reports onLastResult, marks itself retrying and starts the other transport once.
 * Otherwise it reports onResult.
 */
package upload2

import app.log.LoggerFacade
import com.dalveren.android.upload.service.UploadStrategy
import concurrency.AppDispatchers
import file.upload.UploadInfo
import app.upload5.ProgressListener as HttpProgressListener
import java.io.File
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tcpupload.TcpUploadListener
import upload3.UploadException
import upload4.ProgressListener
import upload4.UploadResult
import upload4.UploadResultCallback

class UploadJob(
    private val host: String,
    private val port: Int,
    private val fileMD5: String,
    private val originFilePath: String,
    val tmpFilePath: String,
    private val token: String
) :
    TcpUploadListener {

    /**
     * Set when the fallback transport starts and never reset here, so a failure after the switch
     * goes to onResult instead of switching again.
     */
    private var retrying = false

    override fun onFinish() {
        LoggerFacade.info(TAG) { "[tcp][id=$fileMD5] onFinish" }
        // A successful TCP upload gives code 0, an id path built from the MD5, and an empty name.
        val result = UploadResult(
            0,
            originFilePath,
            fileMD5,
            CacheFiles.getFileIdPath(fileMD5),
            "",
            false
        )
        callbacks.forEach { it.onResult(result) }
    }

    override fun onProgress(total: Int, progress: Int) {
        progressCallbacks.forEach { it.onProgress(total, progress) }
    }

    override fun onError(code: Int) {
        val isTcpAllowed = isTcpAllowed()
        // TCP codes are offset by 20000, so code 5 is reported as 20005.
        val result = UploadResult(20000 + code, originFilePath, "", "", "", isTcpAllowed)
        // This falls back to HTTP only when a client exists, TCP is allowed, no retry has happened
        // yet, and the strategy is TCP_THEN_HTTP_RETRY.
        if (!hasHttpConfig() ||
            !isTcpAllowed ||
            retrying ||
            UploadManager.config.strategy != UploadStrategy.TCP_THEN_HTTP_RETRY
        ) {
            LoggerFacade.error(TAG) { "[tcp][id=$fileMD5] onError >>> ${20000 + code}" }
            callbacks.forEach { it.onResult(result) }
        } else {
            LoggerFacade.error(TAG) { "[tcp][id=$fileMD5] onError >>> ${20000 + code}, prepare retry" }
            retrying = true
            // Listeners see the failed attempt through onLastResult before the HTTP attempt
            // begins.
            callbacks.forEach { it.onLastResult(result) }
            startHttpUpload()
        }
    }

    fun startUpload() {
        val strategy = UploadManager.config.strategy
        // Both TCP-first strategies go to TCP. Any other strategy uses HTTP when a client exists,
        // and falls back to TCP otherwise.
        when {
            strategy == UploadStrategy.TCP_THEN_HTTP_RETRY -> {
                startTcpUpload()
            }
            strategy == UploadStrategy.TCP_ONLY -> {
                startTcpUpload()
            }
            hasHttpConfig() -> {
                startHttpUpload()
            }
            else -> {
                startTcpUpload()
            }
        }
    }

    @OptIn(DelicateCoroutinesApi::class)
    private fun startHttpUpload() {
        val serverPath = UploadManager.config.address
        // Without a client, nothing is launched and no callback fires.
        val client = UploadManager.client ?: return
        LoggerFacade.info(TAG) { "[http][id=$fileMD5] onStart server=$serverPath, tmpFilePath=$tmpFilePath, token=***" }
        // The HTTP upload and its callbacks run on the IO dispatcher, not on the caller's thread.
        GlobalScope.launch(AppDispatchers.io()) {
            try {
                val uploadResult = client.upload(
                    UploadInfo(
                        File(tmpFilePath),
                        fileMD5,
                        progressListener = object : HttpProgressListener {
                            override fun onProgress(bytesWritten: Long, contentLength: Long) {
                                progressCallbacks.forEach {
                                    // The Long values are narrowed to Int, with the content length
                                    // passed as total and the bytes written as progress.
                                    it.onProgress(contentLength.toInt(), bytesWritten.toInt())
                                }
                            }
                        }
                    )
                ).fileName!!
                LoggerFacade.info(TAG) { "[http][id=$fileMD5] onFinish, name=$uploadResult" }
                val result = UploadResult(
                    0,
                    originFilePath,
                    fileMD5,
                    CacheFiles.getFileIdPath(uploadResult),
                    uploadResult,
                    false
                )
                callbacks.forEach { it.onResult(result) }
            } catch (exception: UploadException) {
                // HTTP failures keep the exception's own code, with no 20000 offset.
                val isTcpAllowed = isTcpAllowed()
                val result = UploadResult(
                    code = exception.code,
                    path = originFilePath,
                    fileMD5 = fileMD5,
                    networkEnable = isTcpAllowed
                ).apply {
                    task = exception
                }
                // This falls back to TCP only on the first failure, when TCP is allowed and the
                // strategy is HTTP_THEN_TCP_RETRY.
                if (retrying || !isTcpAllowed ||
                    UploadManager.config.strategy != UploadStrategy.HTTP_THEN_TCP_RETRY
                ) {
                    LoggerFacade.error(TAG) { "[http][id=$fileMD5] onError >>> ${exception.code}" }
                    callbacks.forEach { it.onResult(result) }
                } else {
                    LoggerFacade.error(TAG) { "[http][id=$fileMD5] onError >>> ${exception.code}, prepare retry" }
                    retrying = true
                    callbacks.forEach { it.onLastResult(result) }
                    startTcpUpload()
                }
            }
        }
    }

    private fun startTcpUpload() {
        LoggerFacade.info(TAG) { "[tcp][id=$fileMD5] onStart host=$host, port=$port, tmpFilePath=$tmpFilePath, token=***" }
        // The address is passed as "host:port". Passing this job makes onProgress, onFinish and
        // onError come back here.
        UploadManager.database.upload(
            "$host:$port",
            fileMD5,
            tmpFilePath,
            token,
            4096,
            this
        )
    }

    /**
     * 增加上传进度监听
     */
    fun addProgressListener(cb: ProgressListener?) {
        // A null listener is ignored.
        if (cb != null) {
            progressCallbacks.add(cb)
        }
    }

    /**
     * 增加上传结果监听
     */
    fun addCallback(cb: UploadResultCallback) {
        callbacks.add(cb)
    }

    private fun isTcpAllowed(): Boolean {
        // With no provider set, TCP counts as allowed.
        return UploadManager.config.tcpAllowedProvider?.invoke() ?: true
    }

    private fun hasHttpConfig(): Boolean {
        return UploadManager.client != null
    }

    override fun hashCode(): Int {
        // This hashes the same three fields that equals compares.
        var result = host.hashCode()
        result = 31 * result + port.hashCode()
        result = 31 * result + fileMD5.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        return if (other is UploadJob) {
            // The token and the file paths are ignored, so two jobs for the same MD5, host and
            // port are equal.
            host == other.host && port == other.port && fileMD5 == other.fileMD5
        } else {
            false
        }
    }

    /**
     * Copy-on-write sets let listeners be added while callbacks from TCP or coroutine threads
     * iterate, without concurrent modification. A listener that is already present is stored only
     * once.
     */
    private val callbacks = CopyOnWriteArraySet<UploadResultCallback>()
    private val progressCallbacks = CopyOnWriteArraySet<ProgressListener>()

    companion object {
        private const val TAG = "upload.UploadJob"
    }
}
