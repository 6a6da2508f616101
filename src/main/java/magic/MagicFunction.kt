/*
 * Makes a magic effect resource available on the device and reports progress and completion
 * through the AldaTo base class. The first addListener call starts the work. If the effect's
 * resource file already exists, it reports progress 1.0 and completes at once. Otherwise it
 * downloads the effect zip into a cache path built from type 102 and the magic id, passing the MD5
 * and unzip flag along with the request. Download callbacks become completion codes: a cancel
 * completes with no code, a pause gives 1, and an error or missing URL gives -3. onStop finishes
 * any task that is still tracked.
 */
package magic

import app.cache.manager.CacheManager2
import app.download2.DownloadClient
import app.download2.DownloadListener
import app.download2.DownloadRequest
import app.download2.DownloadTask2
import app.ids3.ResourcePathUtils
import app.log3.MediaLog
import app.aldato.Listener
import app.aldato.AldaTo
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import java.io.File

class MagicFunction(private val param: SSZMediaMagicModel) : AldaTo() {

    companion object {
        private const val TAG = "SSZMagicFunction"
    }

    /**
     * This is the task currently in flight. The cancel, pause and error callbacks clear it, and so
     * does onStop.
     */
    private var downloadCall: DownloadTask2? = null

    /**
     * The client is resolved from AldaTo.client on first access.
     */
    val downloadClient: DownloadClient by lazy { AldaTo.client }

    override fun onStop() {
        super.onStop()
        // The pending task is finished and its reference dropped, so a later stop does nothing
        // more.
        downloadCall?.finish(true)
        downloadCall = null
    }

    override fun addListener(listener: Listener?) {
        super.addListener(listener)

        // 检测是否已经在执行中
        if (isRunning) {
            return
        }
        isRunning = true

        if (canUseLocal()) {
            notifyProgress(1.0f)
            notifyCompleted()
            return
        }

        startDownload()
    }

    fun startDownload() {
        // 检测下载地址
        val zipUrl = param.magicZipUrl ?: ""
        // A null or empty URL completes with -3 and no request is made.
        if (zipUrl.isEmpty()) {
            notifyCompleted(-3)
            return
        }

        // A null id or MD5 becomes an empty string before it is used in the path and request.
        val magicId = param.magicId ?: ""
        val zipMD5 = param.magicZipMD5 ?: ""

        // 构建Request
        val filePath = CacheManager2.getInstance().cacheCore.generateResourcePath(
            102,
            magicId
        )
        val entity = SSZMediaMagicEffectEntity(param)
        // The file name and unzip flag come from the entity, and unzip is on only when needUnzip
        // equals 1. The MD5 travels as extra info, and type 102 matches the cache path.
        val downloadRequest = DownloadRequest.Builder()
            .setUrl(zipUrl)
            .setDirectory(filePath)
            .setFileName(entity.getFileName())
            .setStartOffset(0)
            .setSource(magicId)
            .setNeedUnzip(entity.needUnzip == 1)
            .setExtraInfo(zipMD5)
            .setType(102)
            .build()
        // This local value shadows the field. It is enqueued first and stored in the field only
        // afterwards.
        val downloadCall = downloadClient.createTask(downloadRequest)

        // 开始下载
        downloadClient.enqueue(
            downloadCall,
            object : DownloadListener {
                override fun onStart(url: String?) {
                    MediaLog.logDebug(TAG, "download onStart: url = $url")
                }

                override fun onProgress(url: String?, current: Long, length: Long) {
                    // Progress is a ratio, for example 512 of 2048 bytes gives 0.25. A length of 0
                    // yields NaN or infinity rather than an exception.
                    notifyProgress(current.toFloat() / length)
                }

                override fun onComplete(url: String?, current: Long, length: Long) {
                }

                override fun onCancelled(url: String?, progress: Long) {
                    MediaLog.logDebug(TAG, "download onCompleted: url = $url")

                    this@MagicFunction.downloadCall = null

                    notifyCompleted()
                }

                override fun onPaused(url: String?, current: Long, length: Long) {
                    this@MagicFunction.downloadCall = null
                    // A paused download is reported as completion with code 1.
                    notifyCompleted(1)
                }

                override fun onError(url: String?, current: Long, length: Long, err: Exception?) {
                    MediaLog.logNotice(TAG, "download onError: url = $url err = $err")

                    this@MagicFunction.downloadCall = null

                    // An error completes with -3, the same code used for a missing URL.
                    notifyCompleted(-3)
                }
            }
        )
        // Any task stored earlier is finished before the new one replaces it, so only one task is
        // tracked at a time.
        this@MagicFunction.downloadCall?.finish(true)
        this@MagicFunction.downloadCall = downloadCall
    }

    override fun canUseLocal(): Boolean {
        val path = ResourcePathUtils.getMagicResourcePath(param)
        // A null path becomes File(""), which does not exist, so the result is false and a
        // download follows.
        return File(path ?: "").exists()
    }
}
