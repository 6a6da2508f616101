package app.cyvivex

import com.dalveren.luban.api.cyvivex.DreModuleApi
import app.filecache2.CacheFile
import java.io.File
import java.util.concurrent.locks.Lock

class DreModuleImpl : DreModuleApi {
    /**
     * Builds a new empty mutable map on each call, so a caller that fills it leaves later results
     * empty.
     */
    override fun reportDreAttributeInfo(): MutableMap<String, Int?> {
        return mutableMapOf()
    }

    override suspend fun reportExistsData() {
        // nothing
    }

    override fun reportDreData(file: File?, eventUUID: String) {
        // nothing
    }

    override fun collectAndReport(
        dreData: String,
        dreBundleVersion: String,
        dreBundleName: String,
        dreEngineVersion: String,
        dreType: DreModuleApi.DreReportType
    ) {
        // nothing
    }

    override fun fileLock(): Lock? {
        return null
    }

    override fun cacheDir(): CacheFile? {
        return null
    }

}
