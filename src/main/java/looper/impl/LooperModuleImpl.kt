/*
 * Implements LooperModuleApi with no behavior. It offers no cache directory or lock, and the ANR
 * and message-queue dump callbacks do nothing.
 */
package looper.impl

import app.filecache2.CacheFile
import com.dalveren.luban.api.looper.LooperModuleApi
import java.util.concurrent.locks.Lock

class LooperModuleImpl : LooperModuleApi {
    override fun cacheDir(): CacheFile? = null
    override fun fileLock(): Lock? = null

    override fun onAnrDetected(anrFilePath: String?, deadline: Long) {

    }

    override fun dumpMessageQueue(
        folderPath: String?,
        dumpPending: Boolean,
        suffix: String,
        deadline: Long
    ) {

    }

}
