/*
 * Implements NativeCrashModuleApi without behaviour. The cache directory, file lock and binary
 * arch are all null, and the reporting and test methods do nothing.
 */
package luban.nativecrash

import app.filecache2.CacheFile
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

internal class NativeCrashModule2 : NativeCrashModuleApi {

    override fun cacheDir(): CacheFile? {
        return null
    }

    override fun fileLock(): Lock? {
        return null
    }

    override fun getBinaryArch(): String? {
        return null
    }

    override suspend fun reportExistsData(scene: String) {
        // 自行实现上报逻辑
    }

    override fun reportNativeCrashExtraData(
        eventUUID: String,
        file: File?,
        scene: String
    ) {
        // 自行实现上报逻辑
    }

    /**
     * Returns false every time, without reading the file or the event id.
     */
    override fun reportSync(file: File?, eventUUID: String): Boolean {
        // 自行实现上报逻辑，同步上报
        return false
    }

    override fun testNativeCrash() {
        // native test
    }
}
