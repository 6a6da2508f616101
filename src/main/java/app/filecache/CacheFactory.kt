/*
 * Contract for getting a cache handle by key, together with its path source and cleanup policy.
 */
package app.filecache

import app.cache.CacheDirProvider
import app.cache4.CleanupPolicy

interface CacheFactory {
  fun getOrCreate(
    key: String,
    persist: Boolean,
    pathProvider: CacheDirProvider,
    cleanStrategy: CleanupPolicy,
  ): CacheHandle
}
