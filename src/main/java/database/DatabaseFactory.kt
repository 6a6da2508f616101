/*
 * Builds Room databases on the application context and wraps a lambda as a Room migration.
 * createBuilder returns a builder for the caller to configure, and migration lets callers write
 * version steps without subclassing Migration.
 */
package database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.AppContextHolder

object DatabaseFactory {

    fun <T : RoomDatabase> createBuilder(cls: Class<T>, name: String): RoomDatabase.Builder<T> =
        Room.databaseBuilder(AppContextHolder.accessor.appContext, cls, name)

    fun migration(fromVersion: Int, toVersion: Int, block: (database: SupportSQLiteDatabase) -> Unit): Migration =
        MigrationAdapter(fromVersion, toVersion, block)

    private class MigrationAdapter(fromVersion: Int, toVersion: Int, private val block: (database: SupportSQLiteDatabase) -> Unit) :
        Migration(fromVersion, toVersion) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Room calls this while moving from fromVersion to toVersion, so the lambda does the
            // whole schema change.
            block(database)
        }
    }

}
