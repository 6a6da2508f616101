package com.dalveren.apm.filecache.service.clean

import filecache.CacheStrategy2
import filecache.FileCacheCleaner

/** When a cache dir is cleaned (the file cache's TriggerType). */
typealias TriggerType = com.dalveren.luban.base.filecache.strategy.TriggerType

/** The clean strategies under the names their app callers use, handed on to FileCacheCleaner. */
object CleanStrategyBuilder {
    fun size(trigger: TriggerType, size: Long): CacheStrategy2 = FileCacheCleaner.createSizeStrategy(trigger, size)

    /** [evictOverflow]: the count is kept over the dir's sub-directories, and those over it are evicted whole. */
    fun count(trigger: TriggerType, count: Int, evictOverflow: Boolean = false): CacheStrategy2 =
        FileCacheCleaner.createCountStrategy(trigger, count, isDir = evictOverflow)

    fun time(trigger: TriggerType, interval: Long): CacheStrategy2 = FileCacheCleaner.createIntervalStrategy(trigger, interval)
}
