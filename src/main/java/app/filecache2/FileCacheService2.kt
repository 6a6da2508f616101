/*
 * Hands out one CacheDir per key, typed as CacheFile, after a one-time init that stores a context,
 * an IO dispatcher and a debug flag and registers a logger. init must run before getCache, which
 * otherwise throws. Entries stay in a concurrent map for the life of the process, so a repeated
 * key returns the same instance, and that later call's persist, pathProvider and cleanStrategy
 * arguments are ignored.
 */
package app.filecache2

import android.content.Context
import log2.Logger2
import com.dalveren.luban.base.logger.LLog
import filecache.CacheStrategy2
import filecache.FileCachePresets
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import log2.LoggerRegistry
import storage.paths.PathProvider
import storage.paths.PathProviders

object FileCacheService2 {
    val instance: FileCacheService2 get() = this

    @Volatile
    private var initialized = false

    @Volatile
    var debug: Boolean = false
        private set
    lateinit var appContext: Context
    lateinit var ioDispatcher: CoroutineDispatcher

    fun init(
        appContext: Context,
        ioDispatcher: CoroutineDispatcher,
        isDebug: Boolean = false,
        logger: Logger2 = LLog.g()
    ) {
        // A second call only logs the calling thread and time, and the values from the first call
        // stay.
        if (initialized) {
            LoggerRegistry.info(
                "FileCacheService",
                "Init multiple times by " + Thread.currentThread().name + " at " + System.currentTimeMillis()
            )
            return
        }

        this.debug = isDebug
        this.appContext = appContext
        this.ioDispatcher = ioDispatcher

        // Set after the fields are assigned, so once checkInitialized passes, appContext and
        // ioDispatcher are already set.
        initialized = true
        registerLogger(logger)
    }


    private val cacheMap: ConcurrentHashMap<String, CacheDir> by lazy {
        ConcurrentHashMap()
    }


    fun getCache(
        key: String,
        persist: Boolean = false,
        pathProvider: PathProvider = PathProviders.provider,
        cleanStrategy: CacheStrategy2 = FileCachePresets.size10Mb
    ): CacheFile {
        checkInitialized()
        return cacheMap.getOrPut(key) {
            CacheDir(
                key,
                persist,
                pathProvider,
                cleanStrategy
            )
        }.apply {
            // Runs on every call, including cache hits.
            triggerFetch()
        }
    }

    internal fun checkInitialized() {
        if (!initialized) throw RuntimeException("Please init FileCacheService first!")
    }

    /**
     * register logger
     */
    private fun registerLogger(logger: Logger2) {
        LoggerRegistry.register(logger)
    }

}
