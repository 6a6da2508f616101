package com.dalveren.foody.driver.db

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
}
