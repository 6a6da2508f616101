/*
 * Implements FrameGraphModuleApi without doing any work. It has no lock or cache directory,
 * records and reports nothing, and dump always returns false.
 */
package framegraph.stub

import app.filecache2.CacheFile
import com.dalveren.luban.api.framegraph.EventType
import com.dalveren.luban.api.framegraph.FrameGraphModuleApi
import java.io.File
import java.util.concurrent.locks.Lock

class FrameGraphStub : FrameGraphModuleApi {
    override fun fileLock(): Lock? {
        return null
    }

    override fun initResult(): Int {
        // Callers that check initResult always get the fixed value -100 from this implementation.
        return -100
    }

    override fun dump(
        type: EventType,
        eventId: String?,
        startTime: Long?,
        endTime: Long?,
        extra: Any?
    ): Boolean {
        return false
    }

    override fun cacheDir(): CacheFile? {
        return null
    }

    override suspend fun reportExistsData(scene: String) {

    }

    override fun reportFrameGraphData(
        file: File?,
        scene: String,
        eventUUID: String
    ) {
    }
}
