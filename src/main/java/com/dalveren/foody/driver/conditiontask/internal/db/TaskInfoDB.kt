/*
 * Room database of TaskInfo rows, with one database file per user id. Each instance remembers its
 * id, so callers get a DAO only while that id is still the current user.
 */
package com.dalveren.foody.driver.conditiontask.internal.db

import androidx.room.Database
import androidx.room.RoomDatabase
import conditiontask.ConditionTasks
import app.taskdb.RoomHelper
import app.taskdb.TaskInfoDao

@Database(
    entities = [TaskInfo::class],
    version = 1,
    exportSchema = false
)
abstract class TaskInfoDB : RoomDatabase() {
    /**
     * Set only by create; calling runIfCurrentId before it is set throws.
     */
    lateinit var id: String

    abstract fun taskInfoDao(): TaskInfoDao

    // runs the builder only while this database belongs to the current user id
    fun <T> runIfCurrentId(builder: () -> T): T? {
        // Compares against the provider on every call, so a database kept after a user switch
        // starts returning null.
        if (ConditionTasks.userIdProvider() != id) return null
        return builder()
    }

    fun getCurrentDao(): TaskInfoDao? = runIfCurrentId { taskInfoDao() }

    companion object {

        /**
         * For id "42" the database file is named condition_tasks_42.
         */
        fun create(id: String): TaskInfoDB = RoomHelper
            .createDatabaseBuilder(TaskInfoDB::class.java, "condition_tasks_$id")
            .build()
            .apply {
                this.id = id
            }

    }

}
