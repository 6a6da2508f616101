/*
 * Satisfies AnrModuleApi with no behavior: every method returns at once, with no side effects,
 * giving null for the lock, cache directory, trace path and build id.
 */
package anr

import app.filecache2.CacheFile
import com.dalveren.luban.api.anr.AnrModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class AnrModuleImpl : AnrModuleApi {
    override fun reportAnrExtraData(eventUUID: String, file: File?, scene: String) {
        // do nothing
    }

    override suspend fun reportExistsData(scene: String) {
        // do nothing
    }

    override fun fileLock(): Lock? {
        // do nothing
        return null
    }

    override fun cacheDir(): CacheFile? {
        // do nothing
        return null
    }

    /**
     * Returns false for any input, including a null file, so a caller that checks the Boolean
     * always gets false.
     */
    override fun reportAnrData(
        file: File?,
        scene: String,
        eventUUID: String
    ): Boolean {
        // do nothing
        return false
    }

    override fun dumpAnrTrace(pathDir: String?, sufferfix: String): String? {
        // do nothing
        return null
    }

    override fun getBuildId(fileName: String?, elfStartOffset: Long): String? {
        // do nothing
        return null
    }
}
