package com.dalveren.android.safemode

import app.AppContextHolder
import java.io.File
import java.security.Permission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// A unit test: a plain Application, not the app start (DriverApplication already sets this up once).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class SafeModeImplTest {

    /** Turns the process exit that ends a crash in safe mode into an exception in the crashing thread. */
    internal object NoExit : SecurityManager() {
        @Volatile var exits = 0
        override fun checkPermission(perm: Permission) {}
        override fun checkExit(status: Int) {
            exits++
            throw SecurityException("exit $status")
        }
    }

    private fun crashInAThread(n: Int) {
        Thread { throw IllegalStateException("crash $n") }.apply { start(); join() }
    }

    @Test
    fun thirdCrashInAMinuteExitsAndMarksTheNextLaunchForSafeMode() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        val safeMode = SafeModeImpl().apply { init(app) }
        val mark = File(app.filesDir, "safemode/exitNextTime")

        @Suppress("DEPRECATION")
        val previous = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(NoExit)
        try {
            crashInAThread(1)
            crashInAThread(2)
            assertEquals(0, NoExit.exits)
            assertFalse(mark.exists())
            crashInAThread(3)
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(previous)
        }

        assertEquals(3, CrashWatcher.countRecentCrashes(60))
        assertEquals(1, NoExit.exits)
        assertTrue(mark.exists())
        assertFalse(safeMode.checkSafeMode())
    }
}
