/*
 * Defines the Room database named "global", which holds splash history rows at schema version 2.
 * buildDatabase creates it through DatabaseFactory and registers the 1 to 2 migration and a
 * callback that logs when the database is first created.
 */
package com.dalveren.foody.driver.db.global

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.log.LoggerFacade
import database.DatabaseFactory


@Database(
    entities = [
        SplashHistory::class
    ],
    version = 2
)
abstract class GlobalDB : RoomDatabase() {
    /**
     * Room calls onCreate only when the database is created from scratch, not when it opens an
     * existing file or migrates one.
     */
    class DatabaseCallback : Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            LoggerFacade.info("GlobalDB") { "[onCreate]" }
        }
    }

    object Migrations {
        /**
         * Rebuilds splash_history with showTime as its INTEGER key. Existing rows are kept; as they
         * have no show time, SQLite numbers them 1, 2, ... in that column.
         */
        val MIGRATION_1_2 =
            DatabaseFactory.migration(1, 2) { database ->
                database.execSQL("CREATE TABLE IF NOT EXISTS `splash_history_new` (`showTime` INTEGER NOT NULL, `id` TEXT NOT NULL, `message` TEXT, PRIMARY KEY(`showTime`))")
                database.execSQL("INSERT INTO splash_history_new (id, message) SELECT id, message FROM splash_history")
                // The old table is dropped before the rename so that the rebuilt table takes the
                // name splash_history, which the entity maps to.
                database.execSQL("DROP TABLE splash_history")
                database.execSQL("ALTER TABLE splash_history_new RENAME TO splash_history")
            }
    }

    companion object {
        /**
         * Room applies MIGRATION_1_2 when it opens a version 1 file, and the callback is added
         * alongside it.
         */
        fun buildDatabase(): GlobalDB =
            DatabaseFactory.createBuilder(GlobalDB::class.java, "global")
                .addMigrations(Migrations.MIGRATION_1_2)
                .addCallback(DatabaseCallback())
                .build() as GlobalDB
    }
}
