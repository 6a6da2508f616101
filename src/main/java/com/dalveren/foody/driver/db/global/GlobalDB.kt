package com.dalveren.foody.driver.db.global

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.log.LoggerFacade
import database.DatabaseFactory


/**
 * Version 2 needs MIGRATION_1_2 below to upgrade existing version 1 files.
 */
@Database(
    entities = [
        SplashHistory::class
    ],
    version = 2
)
abstract class GlobalDB : RoomDatabase() {
    class DatabaseCallback : Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            // Runs only when the database file is first created, not when it is upgraded.
            LoggerFacade.info("GlobalDB") { "[onCreate]" }
        }
    }

    object Migrations {
        /**
         * Adds a nullable showTime column, so existing splash_history rows read it as null.
         */
        val MIGRATION_1_2 =
            DatabaseFactory.migration(1, 2) { database ->
                database.execSQL("ALTER TABLE splash_history ADD COLUMN showTime TEXT")
            }
    }

    companion object {
        fun buildDatabase(): GlobalDB =
            DatabaseFactory.createBuilder(GlobalDB::class.java, "global")
                .addMigrations(Migrations.MIGRATION_1_2)
                .addCallback(DatabaseCallback())
                .build() as GlobalDB
    }
}
