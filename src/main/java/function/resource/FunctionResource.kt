/*
 * Tracks one downloadable resource, identified by resourceId, inside the cache of type cacheType.
 * It keeps the md5 of the accepted local copy in shared preferences under the resource id.
 * onRemoteUpdate records the latest remote entry. hasNewVersion checks that entry's md5 against
 * the cache and adopts it as local when it is already present. startDownload fetches the remote
 * file into a cache path derived from its md5, using a client shared by all instances, and relays
 * download events to an optional listener. resolvePath and downloadDir look up the cached file for
 * the local md5.
 */
package function.resource

import android.content.Context
import app.cache.manager.CacheManager2
import app.callback4.OutputListener
import app.context.ContextHolder
import app.download2.DownloadClient
import app.download2.DownloadListener
import app.download2.DownloadRequest
import app.download2.DownloadTask2
import app.log3.MediaLog
import app.aldato.AldaTo
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.sz.sysalia.function.resource.bean.SSZRemoteResource
import com.dalveren.sz.sysalia.function.resource.bean.SSZResourceConfig

class FunctionResource(
    private val cacheType: Int,
    private val resourceId: Int,
) {

    companion object {
        const val PREF_SP_NAME_KEY = "sp_key_function_resource"

        private const val TAG = "SSZFunctionResource"

        /**
         * Created on first use and then shared by every instance, so all resources create and
         * enqueue their tasks on the same client.
         */
        private val lazyClient: Lazy<DownloadClient> = lazy {
            AldaTo.client
        }

        private fun getClient(companion: Companion): DownloadClient {
            return lazyClient.value
        }
    }

    private val resourceKey = resourceId.toString()
    /**
     * Read once from preferences at construction. After that only saveMd5 changes it, which keeps
     * memory and storage in step.
     */
    private var localMd5 = loadStoredMd5()

    val context: Context
        get() {
            return ContextHolder.getContext()
        }

    fun loadStoredMd5(): String? {
        return readSpString(resourceKey)
    }

    fun readSpString(key: String): String? {
        // resolves the application context before the preferences are opened
        context
        // Gives null when the preferences cannot be opened. A missing key yields the default
        // passed here rather than null.
        return SafelySpManager.getSafelySp(PREF_SP_NAME_KEY, Context.MODE_PRIVATE)?.getString(key, "")
    }

    fun writeSpString(key: String, value: String) {
        // resolves the application context before the preferences are opened
        context
        SafelySpManager.getSafelySp(PREF_SP_NAME_KEY, Context.MODE_PRIVATE)
            ?.edit()
            ?.putString(key, value)
            ?.apply()
    }

    /**
     * Asks the cache core for a file keyed by this md5 and treats any onOutput call as a hit. The
     * flag is read right after the call, so the answer holds only if the cache core invokes the
     * listener before returning.
     */
    fun isCached(md5: String?): Boolean {
        if (md5.isNullOrEmpty()) {
            return false
        }
        var have = false
        CacheManager2.getInstance().cacheCore.useResourcePathWithMd5(
            cacheType,
            md5,
            md5,
            object : OutputListener {
                override fun onStart() {
                }

                override fun onOutput(content: String) {
                    have = true
                }
            }
        )
        return have
    }

    /**
     * Uses the same lookup as isCached but keeps the last path reported. It is null when no local
     * md5 is known or the cache reports nothing.
     */
    fun resolvePath(): String? {
        val md5 =
            localMd5
                ?: return null
        var path: String? = null
        CacheManager2.getInstance().cacheCore.useResourcePathWithMd5(
            cacheType,
            md5,
            md5,
            object : OutputListener {
                override fun onStart() {
                }

                override fun onOutput(content: String) {
                    path = content
                }
            }
        )
        return path
    }

    /**
     * Writes storage first, then memory. uuid is the preference key, and every caller here passes
     * resourceKey.
     */
    fun saveMd5(uuid: String, md5: String) {
        writeSpString(uuid, md5)
        localMd5 = md5
    }

    private var remoteResource: SSZRemoteResource? = null

    /**
     * For example, the remote md5 is b and the local md5 is a. If the cache already holds b, b
     * becomes the local md5 and the result is false, so no download is needed. If it does not, the
     * result is true. A missing or empty remote md5 also gives false.
     */
    fun hasNewVersion(): Boolean {
        val md5 = remoteResource?.md5
        if (md5.isNullOrEmpty()) {
            MediaLog.logNotice(TAG, "newVersion  the remoteMd5 is empty!")
            return false
        }

        val have = isCached(md5)
        if (have) {
            saveMd5(resourceKey, md5)
        }
        return !have
    }

    /**
     * Only the entry under this resourceId is taken. When the map or that entry is absent, the
     * previous remoteResource stays.
     */
    fun onRemoteUpdate(remoteConfig: SSZResourceConfig): Boolean {
        remoteConfig.resourceInfo?.let { map ->
            map[resourceId]?.let { res ->
                remoteResource = res
                MediaLog.logDebug(TAG, "onRemoteUpdate: $resourceId")
            }
        }
        return false
    }

    fun hasLocalCache() = isCached(localMd5)

    /** Where the resource lies once downloaded: the cached path of its current md5 (null before). */
    val downloadDir: String?
        get() = resolvePath()

    /**
     * The task currently tracked. The pause, error and cancel callbacks reset it to null.
     */
    private var currentCall: DownloadTask2? = null

    fun getResourceId(): Int {
        return resourceId
    }

    private var listener: DownloadListener? = null

    fun setListener(listener: DownloadListener?) {
        this.listener = listener
    }

    fun startDownload() {
        val url = remoteResource?.url ?: ""
        val md5 = remoteResource?.md5 ?: ""
        // The md5 sets the directory, file name, source and extra info. These match the md5 keys
        // that isCached and resolvePath pass to the cache core.
        val savePath = CacheManager2.getInstance().getCacheCore().generateResourcePath(
            cacheType,
            md5
        )
        val request =
            DownloadRequest.Builder()
                .setUrl(url)
                .setDirectory(savePath)
                .setFileName(md5)
                .setStartOffset(0L)
                .setSource(md5)
                .setExtraInfo(md5)
                .setType(cacheType)
                .build()
        val call = getClient(Companion).createTask(request)
        getClient(Companion).enqueue(call,
            object : DownloadListener {
                override fun onCancelled(url: String, total: Long) {
                    MediaLog.logDebug(
                        TAG,
                        "download onCompleted: resourceId = ${getResourceId()} url = $url"
                    )
                    saveMd5(
                        resourceKey,
                        md5
                    )
                    currentCall = null
                    listener?.onCancelled(url, total)
                }

                override fun onPaused(url: String, curProgress: Long, total: Long) {
                    MediaLog.logDebug(
                        TAG,
                        "download onCancel: resourceId = ${getResourceId()} progress = $curProgress total = $total"
                    )
                    currentCall = null
                    listener?.onPaused(url, curProgress, total)
                }

                override fun onComplete(url: String, curProgress: Long, total: Long) {
                    MediaLog.logDebug(
                        TAG,
                        "download onPause: resourceId = ${getResourceId()} progress = $curProgress total = $total"
                    )
                    listener?.onComplete(url, curProgress, total)
                }

                override fun onError(
                    url: String,
                    curProgress: Long,
                    total: Long,
                    error: Exception?
                ) {
                    MediaLog.logNotice(
                        TAG,
                        "download onError: resourceId = ${getResourceId()} url = $url err = $error"
                    )
                    currentCall = null
                    listener?.onError(url, curProgress, total, error)
                }

                override fun onStart(url: String) {
                    MediaLog.logDebug(
                        TAG,
                        "download onStart: resourceId = ${getResourceId()} url = $url"
                    )
                    listener?.onStart(url)
                }

                override fun onProgress(url: String, curProgress: Long, total: Long) {
                    listener?.onProgress(url, curProgress, total)
                }
            })
        // The earlier task is finished only after the new one has been enqueued, and is then
        // replaced, so each instance tracks at most one task.
        currentCall?.finish(true)
        currentCall = call
    }

    fun cancelDownload() {
        // Leaves currentCall set. It is cleared only when the client reports a pause, error or
        // cancel.
        currentCall?.finish(true)
    }
}
