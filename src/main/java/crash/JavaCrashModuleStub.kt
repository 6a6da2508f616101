/*
 * Implements the Java crash module API with no behavior: every method does nothing, and the
 * queries report absence, with a null cache directory and lock and false from reportSync, so
 * callers must handle these empty results.
 */
package crash

import app.filecache2.CacheFile
import com.dalveren.luban.api.javacrash.JavaCrashModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

internal class JavaCrashModuleStub : JavaCrashModuleApi {

    override suspend fun reportExistsData(scene: String) {
    }

    override fun cacheDir(): CacheFile? {
        return null
    }

    override fun fileLock(): Lock? {
        return null
    }

    override fun registCrashProtector() {
    }

    override fun reportProtectedException(t: Throwable) {
    }

    override fun reportJavaCrashExtraData(eventUUID: String, file: File?, scene: String) {
    }

    override fun reportSync(file: File?, eventUUID: String): Boolean {
        return false
    }

    override fun finishMiddleActivity() {
    }
}
