/*
 * Room DAO for the tasks table: inserts replace any row with the same key, updates match by key,
 * and rows can be fetched or deleted by query id.
 */
package app.taskdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import conditiontask.ConditionTasks
import kotlinx.coroutines.flow.Flow

@Dao
interface TaskInfoDao
{

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(taskInfo: TaskInfo)

    @Update
    suspend fun update(taskInfo: TaskInfo)

    @Query("SELECT * FROM tasks WHERE taskVersion = :taskVersion AND taskStatus = \"WAITING\"")
    fun getWaitingTasks(taskVersion: String = ConditionTasks.userId): Flow<List<TaskInfo>>

    @Query("DELETE FROM tasks  WHERE queryID = :queryId")
    suspend fun deleteByQueryId(queryId: String)

    @Query("SELECT * FROM tasks WHERE queryID = :queryID")
    suspend fun getTasksByQueryId(queryID: String): List<TaskInfo>
}
