package app.init4

import app.error5.ErrorReporter
import app.support2.GlobalConfig
import backend.ApmRoutes
import backend.DriverServer
import oe0.TaskManager
import app.error5.ExceptionReporter
import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.io.File
import org.junit.Assert.assertFalse
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.splash.SplashActivity
import com.dalveren.android.safemode.CrashWatcher
import com.dalveren.android.safemode.SafeModeImplTest.NoExit
import com.dalveren.foody.driver.setting.SafeModeActivity
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeoutException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The booted app's crash capture: an uncaught crash goes down the default handler chain the start
 * set up (CrashDispatcher -> CrashHandlerTask -> ErrorReporter; then safe mode's handler).
 * (The unsigned test build keeps Crashlytics off, AppInitTask's signing check: the reports are
 * taken at ErrorReporter.) Folders open as on a device (DirectoryOpeningDescriptor, in robolectric.properties), so safe mode's
 * CrashWatcher finds its record folders at the start.
 */
@RunWith(RobolectricTestRunner::class)
class CrashHandlerTaskTest {

    private val reports = CopyOnWriteArrayList<Pair<Throwable, String?>>()

    @Before
    fun recordReports() {
        ErrorReporter.setReporter(object : ExceptionReporter {
            override fun reportNonFatal(throwable: Throwable, extraMsg: String?) {
                reports.add(throwable to extraMsg)
            }
        })
    }

    /**
     * The safe mode page as the app opens it. On a phone it runs in its own ":safemode" process, where
     * AppLifecycleCallbacks leaves it alone; Robolectric runs it in the main process, where a page
     * created before the splash ran is sent back to the splash: that relaunch is dropped here.
     */
    private fun openSafeMode(intent: Intent): SafeModeActivity =
        Robolectric.buildActivity(SafeModeActivity::class.java, intent).setup().get().also {
            while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        }

    private fun crashIn(threadName: String, e: Throwable) {
        Thread({ throw e }, threadName).apply { start(); join() }
    }

    @Test
    fun anUncaughtCrashIsCaughtAndReported() {
        crashIn("order-sync", IllegalStateException("order sync failed"))

        assertTrue(reports.toString(), reports.isNotEmpty())
        assertTrue(reports.toString(), reports.all { it.first.message == "order sync failed" && it.second == "BelveRa" })
    }

    @Test
    fun anErrorInsideTheApmSdkIsReportedAsANonFatal() {
        // LuBanInit (the start's Luban init) hands the SDK's own errors to its non-fatal module.
        app.handler.ErrorReporter.report(IllegalStateException("portal config unreadable"))

        assertTrue(reports.toString(), reports.any { it.first.message == "portal config unreadable" && it.second == "luban non-fatal" })
    }

    @Test
    fun aFinalizerTimeoutIsSwallowedWhileOtherCrashesCountForSafeMode() {
        val before = CrashWatcher.countRecentCrashes(60)

        crashIn("FinalizerWatchdogDaemon", TimeoutException("finalize() timed out"))
        assertEquals(before, CrashWatcher.countRecentCrashes(60))

        crashIn("order-sync", IllegalStateException("order sync failed"))
        assertEquals(before + 1, CrashWatcher.countRecentCrashes(60))
        assertTrue(reports.any { it.first is TimeoutException })
    }

    @Test
    fun aThirdCrashInAMinuteWhileTheAppIsShownOpensTheSafeModeScreen() {
        Robolectric.buildActivity(Activity::class.java).setup()
        @Suppress("DEPRECATION")
        val previous = System.getSecurityManager()
        @Suppress("DEPRECATION")
        System.setSecurityManager(NoExit)
        try {
            repeat(3) { crashIn("order-sync", IllegalStateException("crash $it")) }
        } finally {
            @Suppress("DEPRECATION")
            System.setSecurityManager(previous)
        }

        val app = RuntimeEnvironment.getApplication()
        val shown = shadowOf(app).nextStartedActivity
        assertEquals(SafeModeActivity::class.java.name, shown?.component?.className)

        // The page opens with its title and two labelled buttons; exit restarts the app at the splash.
        val page = openSafeMode(shown)
        assertEquals(app.getString(R.string.safe_mode_title), page.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("Clear data", page.findViewById<Button>(R.id.btn_clear_data).text.toString())
        val exit = page.findViewById<Button>(R.id.btn_exit)
        assertEquals("Exit", exit.text.toString())
        exit.performClick()
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun safeModesClearDataWipesTheAppsFilesAndRestartsAtTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        val saved = File(app.filesDir, "orders.cache").apply { writeText("order 1") }
        val page = openSafeMode(Intent(app, SafeModeActivity::class.java))

        page.findViewById<Button>(R.id.btn_clear_data).performClick()
        val deadline = System.currentTimeMillis() + 10_000
        var next = shadowOf(app).nextStartedActivity
        while (next == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            next = shadowOf(app).nextStartedActivity
        }
        assertEquals(SplashActivity::class.java.name, next?.component?.className)
        assertFalse(saved.exists())
    }

    @Test
    fun aJavaCrashIsWrittenAndReportedToTheApmReceiver() {
        val server = ApmRoutes.install(DriverServer().start())
        GlobalConfig.mockUrl = server.url()
        try {
            // The APM SDK's Java crash task installs its handler from the start's task pipeline.
            val deadline = System.currentTimeMillis() + 60_000
            while (!TaskManager.isTaskStarted("JAVA_CRASH") && System.currentTimeMillis() < deadline) Thread.sleep(20)
            Thread.sleep(200)

            crashIn("order-sync", IllegalStateException("order sync failed"))

            val report = ApmRoutes.crashReports(server).singleOrNull()
            assertTrue(ApmRoutes.crashReports(server).toString(), report != null && "crash_java" in report && "order sync failed" in report)
        } finally {
            GlobalConfig.mockUrl = null
            server.close()
        }
    }
}
