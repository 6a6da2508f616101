/*
 * Room helpers: one starts a database builder bound to the application context, the other wraps a
 * lambda as a Migration between two schema versions.
 */
package app.taskdb

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.AppUtils

object RoomHelper {

    // 通用数据库构造函数:
    // <T : RoomDatabase>: 泛型，通常表示某个 Room 数据库类
    // Class<T>: 数据库类的类对象，表示具体数据库类（如 MyDatabase）的 Class
    fun <T : RoomDatabase> createDatabaseBuilder(cls: Class<T>, name: String): RoomDatabase.Builder<T> {
        // Takes the context from AppUtils so callers pass only class and file name; the caller
        // still configures the builder and calls build().
        return Room.databaseBuilder(
            AppUtils.getContext(),
            cls,
            name
        )
    }

    fun createMigration(
        startVersion: Int,
        endVersion: Int,
        block: (database: SupportSQLiteDatabase) -> Unit
    ): Migration {
        return object : Migration(startVersion, endVersion) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Runs the caller's block on the open database whenever Room applies this version
                // step.
                block.invoke(database)
            }
        }
    }
}
