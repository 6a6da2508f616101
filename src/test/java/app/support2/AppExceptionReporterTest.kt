package app.support2

import app.AppContextHolder
import app.error5.ErrorReporter
import crash.CrashReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
// A unit test: a plain Application, not the app start (DriverApplication already sets this up once).
@org.robolectric.annotation.Config(application = android.app.Application::class)
class AppExceptionReporterTest {

    @Test
    fun nonFatalsAreRecordedOncePerTagADay() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        ErrorReporter.setReporter(AppExceptionReporter())

        ErrorReporter.report(IllegalStateException("cart empty"), "checkout")
        ErrorReporter.report(IllegalStateException("cart empty"), "checkout again")
        ErrorReporter.report(IllegalArgumentException("bad id"))

        val deadline = System.currentTimeMillis() + 60_000
        while (CrashReporter.getInstance().sendUnsentReports().size < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        Thread.sleep(200)
        val reports = CrashReporter.getInstance().sendUnsentReports().map { it.readText() }
        assertEquals(2, reports.size)
        assertTrue(reports.any { it.contains("IllegalStateException: cart empty") })
        assertTrue(reports.any { it.contains("IllegalArgumentException: bad id") })
    }
}
