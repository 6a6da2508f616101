/*
 * Holds shared cleanup policies, all triggered on FETCH, each built on first access: keep ten
 * files, do nothing, cap total size, or drop files three days old.
 */
package app.cache4

import com.dalveren.luban.base.filecache.strategy.TriggerType
import java.util.concurrent.TimeUnit

object CachePolicies {
    val countPolicy: CleanupPolicy by lazy {
        CacheCleaner.createCountPolicy(
            TriggerType.FETCH,
            10
        )
    }

    val noOpPolicy by lazy {
        object : CleanupPolicy(TriggerType.FETCH) {
            override suspend fun clean(path: String, persist: Boolean) {}
        }
    }

    /**
     * 10 * 1024 * 1024 is 10 MiB in bytes.
     */
    val sizePolicy by lazy {
        CacheCleaner.createSizePolicy(
            TriggerType.FETCH,
            10 * 1024 * 1024
        )
    }

    val agePolicy by lazy {
        CacheCleaner.createAgePolicy(
            TriggerType.FETCH,
            TimeUnit.DAYS.toMillis(3)
        )
    }
}
