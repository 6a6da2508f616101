/*
 * One keyed cache directory whose path comes from a provider and whose cleanup runs on the I/O
 * dispatcher when its policy's trigger fires. Construction launches setup that attaches a file
 * observer for OBSERVE policies. FETCH policies clean only when triggerFetch is called.
 */
package app.filecache

import app.cache.CacheDirProvider
import app.cache4.CleanupPolicy
import app.cache5.CacheFileObserver
import com.dalveren.luban.base.filecache.strategy.TriggerType
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal data class CacheDir(
  private val key: String,
  private val persist: Boolean,
  private val pathProvider: CacheDirProvider,
  private val cleanStrategy: CleanupPolicy,
) : CacheHandle {

  private var fileCache: CacheFileObserver? = null

  override val path: String = pathProvider.provide(
    key = key,
    persist = persist,
  )

  /**
   * Construction reads CacheConfig.ioDispatcher, so that dispatcher must already be set, or the
   * lateinit access throws.
   */
  init {
    GlobalScope.launch(CacheConfig.ioDispatcher) {
      initFileCache()
    }
  }

  private fun cleanIfTriggered(triggerType: TriggerType) {
    // A trigger that does not match the policy is ignored. For example, an OBSERVE policy does
    // nothing when triggerFetch is called.
    if (cleanStrategy.triggerType == triggerType) {
      GlobalScope.launch(CacheConfig.ioDispatcher) {
        cleanStrategy.clean(path, persist)
      }
    }
  }

  private suspend fun initFileCache() {
    if (cleanStrategy.triggerType != TriggerType.OBSERVE) {
      return
    }
    // Each observed change rechecks OBSERVE, which matches here, and launches a clean of the whole
    // directory path.
    fileCache = CacheFileObserver(File(path), 256).addListener { _, _ ->
      GlobalScope.launch(CacheConfig.ioDispatcher) {
        cleanIfTriggered(triggerType = TriggerType.OBSERVE)
      }
    }
  }

  fun triggerFetch() {
    GlobalScope.launch(CacheConfig.ioDispatcher) {
      cleanIfTriggered(triggerType = TriggerType.FETCH)
    }
  }
}
