package app.taskdb

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.dalveren.foody.driver.conditiontask.internal.conditions.Condition
import com.dalveren.foody.driver.conditiontask.internal.db.TaskInfo
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskStatus
import com.dalveren.foody.driver.conditiontask.internal.tasks.enums.TaskType
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.Callable

/**
 * What Room's compiler makes of [TaskInfoDao] (no room-compiler runs in this build): the `tasks`
 * table's statements, binding each column of [TaskInfo]; enums are stored by name.
 */
class TaskInfoDao_Impl(private val db: RoomDatabase) : TaskInfoDao {

    private val insertionAdapter = object : EntityInsertionAdapter<TaskInfo>(db) {
        override fun createQuery() =
            "INSERT OR REPLACE INTO `tasks` (`taskID`,`taskVersion`,`taskStatus`,`taskRetryCount`,`taskMaxRetryCount`," +
                "`queryID`,`taskCreateTimeStamp`,`taskUpdateTimeStamp`,`taskPayload`,`taskType`,`taskWaitingCondition`," +
                "`taskBizID`,`taskResult`,`expireTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: TaskInfo) = bindTask(statement, entity)
    }

    private val updateAdapter = object : EntityDeletionOrUpdateAdapter<TaskInfo>(db) {
        override fun createQuery() =
            "UPDATE OR ABORT `tasks` SET `taskID` = ?,`taskVersion` = ?,`taskStatus` = ?,`taskRetryCount` = ?," +
                "`taskMaxRetryCount` = ?,`queryID` = ?,`taskCreateTimeStamp` = ?,`taskUpdateTimeStamp` = ?,`taskPayload` = ?," +
                "`taskType` = ?,`taskWaitingCondition` = ?,`taskBizID` = ?,`taskResult` = ?,`expireTime` = ? WHERE `taskID` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: TaskInfo) {
            bindTask(statement, entity)
            statement.bindString(15, entity.taskID)
        }
    }

    private fun bindTask(statement: SupportSQLiteStatement, entity: TaskInfo) {
        statement.bindString(1, entity.taskID)
        statement.bindString(2, entity.taskVersion)
        statement.bindString(3, entity.taskStatus.name)
        statement.bindLong(4, entity.taskRetryCount.toLong())
        statement.bindLong(5, entity.taskMaxRetryCount.toLong())
        statement.bindString(6, entity.queryID)
        statement.bindLong(7, entity.taskCreateTimeStamp)
        entity.taskUpdateTimeStamp?.let { statement.bindLong(8, it) } ?: statement.bindNull(8)
        entity.taskPayload?.let { statement.bindString(9, it) } ?: statement.bindNull(9)
        statement.bindString(10, entity.taskType.name)
        statement.bindString(11, entity.taskWaitingCondition.name)
        statement.bindString(12, entity.taskBizID)
        entity.taskResult?.let { statement.bindString(13, it) } ?: statement.bindNull(13)
        statement.bindLong(14, entity.expireTime)
    }

    override suspend fun insert(taskInfo: TaskInfo) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                insertionAdapter.insert(taskInfo)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override suspend fun update(taskInfo: TaskInfo) {
        CoroutinesRoom.execute(db, true, Callable {
            db.beginTransaction()
            try {
                updateAdapter.handle(taskInfo)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        })
    }

    override fun getWaitingTasks(taskVersion: String): Flow<List<TaskInfo>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM tasks WHERE taskVersion = ? AND taskStatus = \"WAITING\"", 1)
        query.bindString(1, taskVersion)
        return CoroutinesRoom.createFlow(db, false, arrayOf("tasks"), Callable {
            readTasks(query(db, query, false, null))
        })
    }

    override suspend fun deleteByQueryId(queryId: String) {
        CoroutinesRoom.execute(db, true, Callable {
            val statement = db.compileStatement("DELETE FROM tasks  WHERE queryID = ?")
            statement.bindString(1, queryId)
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                statement.close()
            }
        })
    }

    override suspend fun getTasksByQueryId(queryID: String): List<TaskInfo> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM tasks WHERE queryID = ?", 1)
        query.bindString(1, queryID)
        return CoroutinesRoom.execute(db, false, createCancellationSignal(), Callable {
            try {
                readTasks(query(db, query, false, null))
            } finally {
                query.release()
            }
        })
    }

    private fun readTasks(cursor: Cursor): List<TaskInfo> = cursor.use {
        fun index(name: String) = it.getColumnIndexOrThrow(name)
        val result = ArrayList<TaskInfo>(it.count)
        while (it.moveToNext()) {
            result.add(
                TaskInfo(
                    taskID = it.getString(index("taskID")),
                    taskVersion = it.getString(index("taskVersion")),
                    taskStatus = TaskStatus.valueOf(it.getString(index("taskStatus"))),
                    taskRetryCount = it.getInt(index("taskRetryCount")),
                    taskMaxRetryCount = it.getInt(index("taskMaxRetryCount")),
                    queryID = it.getString(index("queryID")),
                    taskCreateTimeStamp = it.getLong(index("taskCreateTimeStamp")),
                    taskUpdateTimeStamp = index("taskUpdateTimeStamp").let { i -> if (it.isNull(i)) null else it.getLong(i) },
                    taskPayload = it.getString(index("taskPayload")),
                    taskType = TaskType.valueOf(it.getString(index("taskType"))),
                    taskWaitingCondition = Condition.valueOf(it.getString(index("taskWaitingCondition"))),
                    taskBizID = it.getString(index("taskBizID")),
                    taskResult = it.getString(index("taskResult")),
                    expireTime = it.getLong(index("expireTime")),
                ),
            )
        }
        result
    }
}
