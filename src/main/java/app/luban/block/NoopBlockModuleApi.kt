/*
 * Implements the block module interface with no behaviour: report calls return at once, and the
 * lock and cache-directory accessors give null, which callers must tolerate.
 */
package app.luban.block

import app.filecache2.CacheFile
import com.dalveren.luban.api.block.BlockModuleApi
import com.dalveren.luban.api.block.BlockType
import java.io.File
import java.util.concurrent.locks.Lock

class NoopBlockModuleApi : BlockModuleApi {
    override fun fileLock(): Lock? = null
    override suspend fun reportExistsData() {}
    override fun cacheDir(): CacheFile? = null
    override fun reportBlockData(file: File?) {}
    override fun reportBlock(type: BlockType, stackTraces: Array<StackTraceElement>, startTime: Long, endTime: Long) {}
}
