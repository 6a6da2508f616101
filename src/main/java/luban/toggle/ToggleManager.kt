/*
 * Builds, applies and persists toggle configs, handing storage to ToggleStorage.
 */
package luban.toggle

import android.content.Context
import app.handler.SafeGlobalScope
import app.handler.toDispatcher
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.threads.DispatchType
import kotlinx.coroutines.launch

object ToggleManager {
    fun saveToggleAsync(context: Context, generateToggle: () -> ToggleConfig) {
        // Generation and applyToggles run on the caller's thread, so an exception from either
        // reaches the caller before any coroutine starts.
        val config = generateToggle()
        config.applyToggles()
        // Only the write moves to the IO dispatcher, and it runs after this method has returned.
        SafeGlobalScope.launch(DispatchType.IO.toDispatcher()) {
            val log = LLog
            if (log.isDebugEnabled()) {
                log.debug("FeatureToggleManager", "async save toggle config")
            }
            saveToggles(context, config)
        }
    }

    fun clearToggles(context: Context) {
        ToggleStorage.clearToggles(context)
    }

    fun saveToggles(context: Context, toggle: ToggleConfig) {
        ToggleStorage.saveToggles(context, toggle)
    }
}
