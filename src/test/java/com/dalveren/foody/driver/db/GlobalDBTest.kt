package com.dalveren.foody.driver.db

import android.database.sqlite.SQLiteDatabase
import app.AppContextHolder
import com.dalveren.foody.driver.db.global.GlobalDB
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * GlobalDB opens through Room with the code's own GlobalDB_Impl and keeps the splash history.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalDBTest {

    @Test
    fun splashHistoryRowsAreStoredAndReadBack() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val db = GlobalDB.buildDatabase()
        val sql = db.openHelper.writableDatabase
        sql.execSQL("INSERT INTO splash_history (showTime, id, message) VALUES (?, ?, ?)", arrayOf<Any?>(1700000000000L, "splash-1", "hello"))

        sql.query("SELECT id, message FROM splash_history WHERE showTime = 1700000000000").use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals("splash-1", c.getString(0))
            assertEquals("hello", c.getString(1))
        }
        assertEquals(2, sql.version)
        db.close()
    }

    @Test
    fun versionOneFileIsUpgradedAndKeepsItsSplashes() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val file = app.getDatabasePath("global").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE splash_history (id TEXT NOT NULL, message TEXT, PRIMARY KEY(id))")
            v1.execSQL("INSERT INTO splash_history (id, message) VALUES ('splash-1', 'hello')")
            v1.version = 1
        }
        val db = GlobalDB.buildDatabase()

        db.openHelper.writableDatabase.query("SELECT id, message FROM splash_history").use { c ->
            assertEquals(1, c.count)
            c.moveToFirst()
            assertEquals("splash-1", c.getString(0))
            assertEquals("hello", c.getString(1))
        }
        db.close()
    }
}
