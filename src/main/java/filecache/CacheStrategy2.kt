/*
 * Defines an abstract cleanup strategy that carries its trigger type.
 */
package filecache

import com.dalveren.luban.base.filecache.strategy.TriggerType

/**
 * 文件缓存清理策略
 */
abstract class CacheStrategy2(val triggerType: TriggerType) {
    abstract suspend fun execute(path: String, persist: Boolean)

}
