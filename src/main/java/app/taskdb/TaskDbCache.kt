/*
 * Keeps one TaskInfoDB per user id, creating it on first request and serving it from a map
 * afterwards; a lock serialises lookup and creation so concurrent callers share one instance.
 */
package app.taskdb

import app.coroutine.ConditionTaskUtils
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfoDB
import conditiontask.ConditionTasks

object TaskDbCache {
    private val lock = Any()

    // 缓存
    private val cache = HashMap<String, TaskInfoDB?>()

    fun getTaskDb(): TaskInfoDB? {
        val id = ConditionTasks.userIdProvider.invoke()

        synchronized(lock) {
            // An empty id logs a message and returns null without touching the cache.
            return if (id.isNotEmpty() == true) {
                var db = cache[id]
                if (db == null) {
                    db = TaskInfoDB.create(id)
                    cache[id] = db
                }
                db
            } else {
                ConditionTaskUtils.logInfo("[DB] id is empty")
                null
            }
        }
    }
}
