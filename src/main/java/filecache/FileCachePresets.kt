/*
 * Holds ready-made cleanup strategies, each created lazily on first access and shared afterwards.
 * Every public preset uses the BOTH trigger and one limit from FileCacheCleaner.
 */
package filecache

import com.dalveren.luban.base.filecache.strategy.TriggerType.BOTH
import com.dalveren.luban.base.filecache.strategy.TriggerType.FETCH
import filecache.FileCacheCleaner.createCountStrategy
import filecache.FileCacheCleaner.createIntervalStrategy
import filecache.FileCacheCleaner.createSizeStrategy
import java.util.concurrent.TimeUnit

/**
 * 预设的文件缓存策略
 */
object FileCachePresets {

    /**
     * FETCH 触发，不做任何清理
     */
    private val fetchLazy = lazy {
        // A FETCH-triggered strategy whose execute does nothing.
        object : CacheStrategy2(FETCH) {
            override suspend fun execute(path: String, persist: Boolean) {
            }
        }
    }

    /**
     * 删除超过 3 天的文件
     */
    val interval3Days by lazy {
        // Three days is 259,200,000 milliseconds.
        createIntervalStrategy(BOTH, TimeUnit.DAYS.toMillis(3))
    }

    /**
     * dir，删除超过 3 天的目录
     */
    val dirInterval3Days by lazy {
        createIntervalStrategy(BOTH, TimeUnit.DAYS.toMillis(3), isDir = true)
    }

    /**
     * 保留 10 个
     */
    @JvmStatic
    val count10 by lazy {
        createCountStrategy(BOTH, 10)
    }

    @JvmStatic
    val count100 by lazy {
        createCountStrategy(BOTH, 100)
    }

    /**
     * dir，保留 10 个
     */
    @JvmStatic
    val dirCount10 by lazy {
        createCountStrategy(BOTH, 10, isDir = true)
    }

    /**
     * 保留 10M
     */
    @JvmStatic
    val size10Mb by lazy {
        // Ten megabytes is 1024 × 1024 × 10 = 10,485,760 bytes.
        createSizeStrategy(BOTH, (1024 * 1024 * 10).toLong())
    }

    /**
     * dir，保留 10 字节
     */
    val size10Bytes by lazy {
        // Trims directory entries to a total length of 10 bytes.
        createSizeStrategy(BOTH, 10L, isDir = true)
    }


}
