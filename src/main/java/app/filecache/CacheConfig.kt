/*
 * Process-wide cache settings. appContext and ioDispatcher are lateinit, so reading either before
 * it is assigned throws.
 */
package app.filecache

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher

object CacheConfig {

  var enabled: Boolean = false

  val isEnabled: Boolean get() = enabled

  lateinit var appContext: Context

  lateinit var ioDispatcher: CoroutineDispatcher
}
