/*
 * Represents a cache directory whose path is resolved once from a key and a persist flag. It runs
 * its clean strategy whenever the strategy's trigger type matches an event. Construction starts a
 * background coroutine that, for OBSERVE or BOTH strategies, opens a directory observer whose
 * change callback requests an OBSERVE clean. Callers request a FETCH clean through triggerFetch,
 * and every clean runs on the service's IO dispatcher.
 */
package app.filecache2

import com.dalveren.luban.base.filecache.strategy.TriggerType
import filecache.CacheStrategy2
import app.handler.SafeGlobalScope
import java.io.File
import kotlinx.coroutines.launch
import observer.DirObserver
import storage.paths.PathProvider

data class CacheDir internal constructor(
    private val key: String,
    private val persist: Boolean,
    private val pathProvider: PathProvider,
    private val cleanStrategy: CacheStrategy2
) : CacheFile {
    override val path: String = pathProvider.provide(key, persist)

    /**
     * Errors while opening the observer are printed and dropped, so they never make construction
     * fail.
     */
    init {
        SafeGlobalScope.launch(FileCacheService2.ioDispatcher) {
            kotlin.runCatching {
                ensureFileCache()
            }.onFailure {
                it.printStackTrace()
            }
        }
    }

    override fun toFile(): File =
        java.io.File(path)

    private fun cleanIfTriggered(triggerType: TriggerType) {
        // Runs the strategy when its type is BOTH or equals the given event: for example, a FETCH
        // strategy ignores OBSERVE events, while a BOTH strategy reacts to either.
        when (cleanStrategy.triggerType) {
            TriggerType.BOTH,
            triggerType -> {
                SafeGlobalScope.launch(FileCacheService2.ioDispatcher) {
                    cleanStrategy.execute(path, persist)
                }
            }

            else -> {}
        }
    }

    private var fileCache: DirObserver? = null

    /**
     * 检查是否需要打开文件缓存，如果需要的话则进行打开
     */
    private suspend fun ensureFileCache() {
        if (cleanStrategy.triggerType == TriggerType.OBSERVE ||
            cleanStrategy.triggerType == TriggerType.BOTH
        ) {
            fileCache = DirObserver(File(path), 256).open { _, _ ->
                SafeGlobalScope.launch(FileCacheService2.ioDispatcher) {
                    cleanIfTriggered(TriggerType.OBSERVE)
                }
            }
        }
    }

    fun triggerFetch() {
        SafeGlobalScope.launch(FileCacheService2.ioDispatcher) {
            cleanIfTriggered(TriggerType.FETCH)
        }
    }

}
