/*
 * Base for cleanups: holds a trigger type, while subclasses implement clean.
 */
package app.cache4

import com.dalveren.luban.base.filecache.strategy.TriggerType

abstract class CleanupPolicy(
    val triggerType: TriggerType
) {
    abstract suspend fun clean(path: String, persist: Boolean)
}
