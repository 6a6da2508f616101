/*
 * Implements IOModuleApi as a no-op: cacheDir and fileLock always return null, and the event,
 * listener, write-report and suspend exists-report calls all return without doing anything.
 */
package app.io2

import com.dalveren.luban.api.io.IOModuleApi
import app.filecache2.CacheFile
import java.io.File
import java.util.concurrent.locks.Lock

class IoModuleImpl : IOModuleApi {

    override fun cacheDir(): CacheFile? = null

    override fun fileLock(): Lock? = null

    override fun notifyEvent(type: Int, path: String) {
    }

    override fun registerListener(listener: GalleryPageFragment) {

    }

    override fun reportWriteIOData(file: File?) {
    }

    override fun unregisterListener(listener: GalleryPageFragment) {
    }

    override suspend fun reportExistsData() {
    }
}
