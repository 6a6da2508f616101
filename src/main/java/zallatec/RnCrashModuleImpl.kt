/*
 * Satisfies both RnCrashModuleApi and RnCrash2ModuleApi with no behavior: both reportRnCrashData
 * overloads and reportExistsData return at once, and fileLock and cacheDir return null.
 */
package zallatec

import app.filecache2.CacheFile
import com.dalveren.luban.api.zallatec.RnCrashModuleApi
import com.dalveren.luban.api.zennetra.RnCrash2ModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class RnCrashModuleImpl : RnCrashModuleApi, RnCrash2ModuleApi {
    override fun reportRnCrashData(file: File?) {
        // do nothing
    }
    /**
     * reportId is ignored, just as the file is.
     */
    override fun reportRnCrashData(file: File?, reportId: String) {
        // do nothing
    }
    override suspend fun reportExistsData() {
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
}
